package com.vallelor.ms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallelor.ms.Jobs;
import com.vallelor.ms.R;
import com.vallelor.ms.dialog.DialogAlert;
import com.vallelor.ms.model.bbsEntity.ThreadDetail_Base;
import com.vallelor.ms.model.userEntity.Friend;
import com.vallelor.ms.utils.JSONUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** 我的帖子、我的好友（发消息）、我的通知 */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

	@Before
	public void setUp() {
		Jobs.serverUp();
		ThreadContentActivityTest.login(Robolectric.buildActivity(android.app.Activity.class).setup().get(), "1", "zhangsan");
	}

	private static Object row(ListView lv, int i) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getItem(i);
	}

	private static boolean shown(ListView lv) {
		return lv.getVisibility() == View.VISIBLE && lv.getAdapter() != null;
	}

	/** 服务器给这个用户的未读数 */
	private static int unread(String token, String key) throws Exception {
		InputStream in = new URL("http://ardapp.dalnolia.com.cn/msg/getmessagenum.aspx?token=" + token).openStream();
		String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return Integer.parseInt(JSONUtils.getString(json, key, "-1"));
	}

	@Test
	public void myThreadsOpen() throws Exception {
		MyThreadPostActivity a = Tabs.open(MyThreadPostActivity.class, R.id.mythreadpost);
		ListView lv = (ListView) a.findViewById(R.id.ListView_MyPost_ForumList);
		assertTrue(Jobs.runUntil(() -> shown(lv)));
		ThreadDetail_Base mine = (ThreadDetail_Base) row(lv, 0);
		assertEquals("借款到期不还怎么办", mine.getTitle());
		lv.performItemClick(null, 1, 1);
		assertEquals(1006, shadowOf(a).getNextStartedActivity().getIntExtra("threadid", 0));
	}

	@Test
	public void friendsAndSendMessage() throws Exception {
		MyFriendActivity a = Tabs.open(MyFriendActivity.class, R.id.myfriend);
		ListView lv = (ListView) a.findViewById(R.id.ListView_MyFriend_ForumList);
		assertTrue(Jobs.runUntil(() -> shown(lv)));
		assertEquals("lisi", ((Friend) row(lv, 0)).getUserName());
		lv.performItemClick(null, 1, 1);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(SendMsgActivity.class.getName(), intent.getComponent().getClassName());

		SendMsgActivity send = Robolectric.buildActivity(SendMsgActivity.class, intent).setup().get();
		assertEquals("收件人：lisi", ((TextView) send.findViewById(R.id.tv_receiver)).getText().toString());
		send.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
		int before = unread("tk-lisi", "MsgMyCount");
		((EditText) send.findViewById(R.id.et_msg)).setText("周末一起去听讲座吗？");
		send.findViewById(R.id.btn_send).performClick();
		assertTrue(Jobs.runUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(send.isFinishing());
		assertEquals(before + 1, unread("tk-lisi", "MsgMyCount"));
	}

	@Test
	public void friendsErrorIsShown() throws Exception {
		// 服务器上已失效的登录
		ThreadContentActivityTest.login(Robolectric.buildActivity(android.app.Activity.class).setup().get(), "1", "gone");
		Tabs.open(MyFriendActivity.class, R.id.myfriend);
		assertTrue(Jobs.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof DialogAlert));
		assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void noticeCountShowsOnItsRowAndNoticesAreReadOnOpening() throws Exception {
		MainActivity main = Tabs.me();
		TextView count = (TextView) main.findViewById(R.id.mynotice_count);
		String unread = String.valueOf(unread("tk-zhangsan", "NoticeReplyCount"));
		assertTrue(Jobs.runUntil(() -> count.getVisibility() == View.VISIBLE && unread.equals(count.getText().toString())));
		MyNoticeActivity a = Tabs.open(main, MyNoticeActivity.class, R.id.mynotice);
		assertTrue(Jobs.runUntil(() -> count.getVisibility() == View.GONE));
		ListView lv = (ListView) a.findViewById(R.id.ListView_MyNotice_List);
		assertTrue(Jobs.runUntil(() -> shown(lv)));
		assertEquals(3, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		assertEquals(0, unread("tk-zhangsan", "NoticeReplyCount"));
	}
}
