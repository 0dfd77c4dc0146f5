/*
 * Covers the personal lists reached from the me tab: my threads, my friends with sending a
 * message, and my notices. Before each test the server is started and user 1, zhangsan, is logged
 * in; each screen is opened through Tabs and checked once its list shows. Paging and refresh are
 * driven by real touch drags. Failures come from swapping the activity's private mUserToken for
 * one the server refuses. sending() looks into the Volley queue to prove no further page was asked
 * for, and unread counts are read straight from the server to compare with the screens.
 */
package com.vallelor.ms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.vallelor.ms.Device;
import com.vallelor.ms.R;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.dialog.DialogAlert;
import com.vallelor.ms.model.bbsEntity.ThreadDetail_Base;
import com.vallelor.ms.model.userEntity.Friend;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.utils.JSONUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** 我的帖子、我的好友（发消息）、我的通知 */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

	@Before
	public void setUp() {
		Device.serverUp();
		// Every test starts logged in as user 1, zhangsan. A test that needs another user stores
		// that user over this one.
		ThreadContentActivityTest.login(Robolectric.buildActivity(android.app.Activity.class).setup().get(), "1", "zhangsan");
	}

	/**
	 * Unwraps the header/footer adapter, so i counts data rows and 0 is the first row.
	 * performItemClick positions, by contrast, include the header.
	 */
	private static Object row(ListView lv, int i) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getItem(i);
	}

	private static boolean shown(ListView lv) {
		// Both checks are needed, because row() and getCount() need an adapter to be set.
		return lv.getVisibility() == View.VISIBLE && lv.getAdapter() != null;
	}

	/** The request to an address containing part that is in flight now (sent, its answer not handled yet), or null. */
	static Request<?> sending(final String part) {
		// cancelAll is used only to visit each queued request. The filter keeps the last one whose
		// URL contains part and returns false so nothing is cancelled. A one-element array holds
		// the result because the lambda cannot assign a local variable.
		final Request<?>[] found = new Request<?>[1];
		TieXueAndroidApplication.getInstance().mQueue.cancelAll((RequestQueue.RequestFilter) r -> {
			found[0] = r.getUrl().contains(part) ? r : found[0];
			return false;
		});
		return found[0];
	}

	/** A finger drawn down the list from its top (pull to refresh, dy > 0) or up at its end (load more, dy < 0). */
	private static void drag(ListView lv, int dy) {
		// For load more, the selection moves to the last row and the main looper is idled, so the
		// list is at its end before the drag starts.
		if (dy < 0) {
			lv.setSelection(lv.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
		}
		long t = SystemClock.uptimeMillis();
		// The drag starts 20 pixels inside the top or bottom edge and moves by dy in a single
		// MOVE, with events 10 ms apart. For example, dy 200 goes from y 20 to 220.
		int y = dy > 0 ? 20 : lv.getHeight() - 20;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y + dy, 0));
	}

	/** A pull to refresh answered with an error (the login has lapsed on the server): the alert shows and the spinner stops. */
	private static void refreshFails(Activity a, ListView lv) throws Exception {
		// The private token is overwritten by reflection and stays changed after return. Callers
		// therefore use this as their last step.
		ReflectionHelpers.setField(a, "mUserToken", "tk-gone");
		drag(lv, 200);
		// The header shows as soon as the finger lifts, before the answer arrives. After the error
		// alert it must be hidden again.
		assertEquals(View.VISIBLE, a.findViewById(R.id.xlistview_header_content).getVisibility());
		assertTrue(Device.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof DialogAlert));
		assertEquals(View.GONE, a.findViewById(R.id.xlistview_header_content).getVisibility());
	}

	/** 服务器给这个用户的未读数 */
	private static int unread(String token, String key) throws Exception {
		// Returns -1 when the key is missing, through the default passed to JSONUtils.getString.
		InputStream in = new URL("http://ardapp.dalnolia.com.cn/msg/getmessagenum.aspx?token=" + token).openStream();
		String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return Integer.parseInt(JSONUtils.getString(json, key, "-1"));
	}

	@Test
	public void myThreadsOpen() throws Exception {
		MyThreadPostActivity a = Tabs.open(MyThreadPostActivity.class, R.id.mythreadpost);
		ListView lv = (ListView) a.findViewById(R.id.ListView_MyPost_ForumList);
		assertTrue(Device.runUntil(() -> shown(lv)));
		ThreadDetail_Base mine = (ThreadDetail_Base) row(lv, 0);
		assertEquals("借款到期不还怎么办", mine.getTitle());
		lv.performItemClick(null, 1, 1);
		assertEquals(1006, shadowOf(a).getNextStartedActivity().getIntExtra("threadid", 0));
	}

	@Test
	public void myThreadsLoadMoreAgainAfterAFailureAndStopAtTheEnd() throws Exception {
		// A new user gets 11 posts made directly through the post endpoint, so page one holds ten
		// and page two the eleventh.
		User u = SeedLogin.fresh();
		for (int i = 1; i <= 11; i++) {
			new URL("http://api.example/V4/bbs/addpost.aspx?forumid=1&content=c&title=t" + i + "&usertoken="
					+ u.getUsertoken()).openStream().close();
		}
		UserManager.getUserManager(Robolectric.buildActivity(Activity.class).get()).storeUser(u);
		MyThreadPostActivity a = Tabs.open(MyThreadPostActivity.class, R.id.mythreadpost);
		ListView lv = (ListView) a.findViewById(R.id.ListView_MyPost_ForumList);
		assertTrue(Device.runUntil(() -> shown(lv) && lv.getAdapter().getCount() == 12));// 10 and the two rows
		ReflectionHelpers.setField(a, "mUserToken", "tk-gone");// page 2 refused once
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();// 查看更多
		// After the refused page the footer is gone. With the real token back, a drag up at the
		// end retries page 2.
		assertTrue(Device.runUntil(() -> lv.getFooterViewsCount() == 0));
		ReflectionHelpers.setField(a, "mUserToken", u.getUsertoken());
		drag(lv, -200);
		assertTrue(Device.runUntil(() -> lv.getAdapter().getCount() == 12));// page 2 now: 11 and the header
		drag(lv, -200);// no page 3
		// null means no UserThreadList request is in flight, so the drag at the end asked for
		// nothing.
		assertEquals(null, sending("UserThreadList"));
	}

	@Test
	public void friendsAndSendMessage() throws Exception {
		MyFriendActivity a = Tabs.open(MyFriendActivity.class, R.id.myfriend);
		ListView lv = (ListView) a.findViewById(R.id.ListView_MyFriend_ForumList);
		assertTrue(Device.runUntil(() -> shown(lv)));
		assertEquals("lisi", ((Friend) row(lv, 0)).getUserName());
		lv.performItemClick(null, 1, 1);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(SendMsgActivity.class.getName(), intent.getComponent().getClassName());

		SendMsgActivity send = Robolectric.buildActivity(SendMsgActivity.class, intent).setup().get();
		assertEquals("收件人：lisi", ((TextView) send.findViewById(R.id.tv_receiver)).getText().toString());
		send.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
		// lisi's unread MsgMyCount is read before and after sending, to check the message is
		// counted exactly once.
		int before = unread("tk-lisi", "MsgMyCount");
		((EditText) send.findViewById(R.id.et_msg)).setText("周末一起去听讲座吗？");
		send.findViewById(R.id.btn_send).performClick();
		assertTrue(Device.runUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(send.isFinishing());
		assertEquals(before + 1, unread("tk-lisi", "MsgMyCount"));
	}

	@Test
	public void friendsRefreshOnTheLastPageThenAFailedOne() throws Exception {
		MyFriendActivity a = Tabs.open(MyFriendActivity.class, R.id.myfriend);
		ListView lv = (ListView) a.findViewById(R.id.ListView_MyFriend_ForumList);
		assertTrue(Device.runUntil(() -> shown(lv)));
		// A refresh on a one-page list must finish with the header hidden. Then a drag at the end
		// must not request GetFriends, and last a refused refresh must show the alert.
		drag(lv, 200);
		assertTrue(Device.runUntil(() -> a.findViewById(R.id.xlistview_header_content).getVisibility() == View.GONE));
		drag(lv, -200);// one page only: no page 2
		assertEquals(null, sending("GetFriends"));
		refreshFails(a, lv);
	}

	@Test
	public void friendsErrorIsShown() throws Exception {
		// 服务器上已失效的登录
		ThreadContentActivityTest.login(Robolectric.buildActivity(android.app.Activity.class).setup().get(), "1", "gone");
		// With that login, opening the friends list must show a DialogAlert with the message 请先登录.
		Tabs.open(MyFriendActivity.class, R.id.myfriend);
		assertTrue(Device.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof DialogAlert));
		assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void noticeCountShowsOnItsRowAndNoticesAreReadOnOpening() throws Exception {
		MainActivity main = Tabs.me();
		TextView count = (TextView) main.findViewById(R.id.mynotice_count);
		// The expected badge text is the server's unread NoticeReplyCount for zhangsan before the
		// screen opens. Opening the notices must hide the badge and bring the server count to
		// zero.
		String unread = String.valueOf(unread("tk-zhangsan", "NoticeReplyCount"));
		assertTrue(Device.runUntil(() -> count.getVisibility() == View.VISIBLE && unread.equals(count.getText().toString())));
		MyNoticeActivity a = Tabs.open(main, MyNoticeActivity.class, R.id.mynotice);
		assertTrue(Device.runUntil(() -> count.getVisibility() == View.GONE));
		ListView lv = (ListView) a.findViewById(R.id.ListView_MyNotice_List);
		assertTrue(Device.runUntil(() -> shown(lv)));
		// Three notices are left once the header and footer counts are taken away.
		assertEquals(3, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		assertEquals(0, unread("tk-zhangsan", "NoticeReplyCount"));
		// Comes last because it leaves the activity's token changed.
		refreshFails(a, lv);
	}
}
