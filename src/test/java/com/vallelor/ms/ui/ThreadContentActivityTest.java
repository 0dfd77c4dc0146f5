/*
 * Exercises the thread detail screen with intents built the way the app builds them. It covers a
 * news thread with paged replies, posting a reply, a tap into the comments of a floor, favourites
 * through the button and through the share dialog, and the browsing history the screen records.
 * Other tests open a search document, which hides the reply bar and is recorded with its own
 * history type, and a screen from another package opened from the splash, whose back button starts
 * that package's main screen. threadIntent and login build the shared starting state, and replies
 * counts list rows without header and footer views.
 */
package com.vallelor.ms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallelor.ms.Device;
import com.vallelor.ms.R;
import com.dalnolia.lawprotector.FlfgThreadContentActivity;
import com.vallelor.ms.assistant.ActivityJumpControl;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.business.BBSBusiness;
import com.vallelor.ms.db.ContentService;
import com.vallelor.ms.db.HistoryService;
import com.vallelor.ms.dialog.ShareDialog;
import com.vallelor.ms.model.bbsEntity.ReplyDetail;
import com.vallelor.ms.model.bbsEntity.ThreadDetail;
import com.vallelor.ms.model.bbsEntity.ThreadDetail_Base;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.widget.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** 帖子详情：帖子或文书、回复分页、回复、进评论、分享、收藏、历史 */
@RunWith(RobolectricTestRunner.class)
public class ThreadContentActivityTest {

	@Before
	public void setUp() {
		Device.serverUp();
	}

	/** 首页列表点一个帖子时ActivityJumpControl发的intent */
	static Intent threadIntent(int threadid) {
		// A throwaway activity lets ActivityJumpControl start the screen, so the test reads back
		// the intent the app itself builds for a thread id.
		android.app.Activity list = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		ThreadDetail_Base thread = new ThreadDetail_Base();
		thread.setThreadID(threadid);
		ActivityJumpControl.getInstance(list).gotoThreadDetailActivity(thread);
		return shadowOf(list).getNextStartedActivity();
	}

	/**
	 * Stores a user whose token is tk- plus the name, the same token form the paging test posts
	 * its replies with.
	 */
	static void login(android.app.Activity a, String id, String name) {
		User user = new User();
		user.setUserID(id);
		user.setUserName(name);
		user.setUsertoken("tk-" + name);
		user.setUserType("0");
		UserManager.getUserManager(a).storeUser(user);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void threadRepliesReplyCommentsFavouriteShareHistory() throws Exception {
		ThreadContentActivity a = Robolectric.buildActivity(ThreadContentActivity.class, threadIntent(1001)).setup().get();
		// The user is stored only after the screen is built, yet the reply below still carries
		// zhangsan as its author.
		login(a, "1", "zhangsan");
		ListView lv = (ListView) a.findViewById(R.id.lv_reply);
		// The seeded thread 1001 has two replies, and replies leaves the list's header and footer
		// views out of the count.
		assertTrue(Device.runUntil(() -> replies(lv) == 2));
		assertEquals("帖子详情", text(a.getWindow().getDecorView(), R.id.title));
		assertEquals("新修订的消费者权益保护法正式施行", text(a.getWindow().getDecorView(), R.id.tv_thread_title));
		assertEquals("法治日报", text(a.getWindow().getDecorView(), R.id.tv_thread_author));
		assertEquals("2015-06-01 08:00:00", text(a.getWindow().getDecorView(), R.id.tv_thread_date));
		LinearLayout content = (LinearLayout) a.findViewById(R.id.ll_thread_content);
		assertTrue(((TextView) content.getChildAt(0)).getText().toString().startsWith("新修订的消费者权益保护法今起施行"));
		// Opening the thread has already written a history row of type 11 for it.
		assertEquals(11, new HistoryService(a).queryByContentID(1001).getType());

		// 空回复，然后回复一条：成为第3楼
		a.findViewById(R.id.btn_reply).performClick();
		assertEquals("回复内容不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_reply)).setText("支持新法");
		a.findViewById(R.id.btn_reply).performClick();
		assertTrue(Device.runUntil(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(Device.runUntil(() -> replies(lv) == 3));
		// The item at header count plus 2 is the third reply, the one just posted.
		ReplyDetail mine = (ReplyDetail) lv.getAdapter().getItem(lv.getHeaderViewsCount() + 2);
		assertEquals(3, mine.getFloor());
		assertEquals("zhangsan", mine.getAuthorName());

		// 点第1楼：进它的评论
		int position = lv.getHeaderViewsCount();
		// The first reply sits right after the header views, and tapping it passes floor 1, the
		// thread and the whole list of three replies to the comments screen.
		lv.performItemClick(null, position, position);
		Intent comments = shadowOf(a).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(1, comments.getIntExtra("floor", 0));
		assertEquals(1001, ((ThreadDetail) comments.getSerializableExtra("thread")).getThreadID());
		assertEquals(3, ((ArrayList<?>) comments.getSerializableExtra("replylist")).size());

		// 收藏，再取消
		TextView collect = (TextView) a.findViewById(R.id.tv_collect);
		collect.performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已收藏", collect.getText().toString());
		// Favourites are kept in ContentService under the thread id, and the count goes to 1 and
		// then back to 0.
		assertEquals(1, new ContentService(a).getCountByNewsId(1001));
		collect.performClick();
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new ContentService(a).getCountByNewsId(1001));

		// 分享里保存：按钮随之成为“已收藏”，我的收藏里只有一条，带日期；取消保存后都回去
		a.findViewById(R.id.tv_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.action_collect).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// Device.run(200) lets posted work finish before the button text and the stored favourites
		// are read.
		Device.run(200);
		assertEquals("已收藏", collect.getText().toString());
		// The list holds a single row, so the save in the share dialog is the same favourite the
		// button shows.
		assertEquals("[新修订的消费者权益保护法正式施行 2015-06-01 08:00:00]", collected());
		a.findViewById(R.id.tv_share).performClick();
		TextView save = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.action_collect);
		// While the thread is saved, the dialog's action reads 取消保存, and tapping it removes the
		// favourite.
		assertEquals("取消保存", save.getText().toString());
		save.performClick();
		Device.run(200);
		assertEquals("收藏", collect.getText().toString());
		assertEquals("[]", collected());
	}

	/** 我的收藏的新闻页各行的标题和日期 */
	private static String collected() {
		// Builds a fresh favourites screen on each call, so it reads what is stored now, and
		// instantiates page 0 of its pager to reach the news list.
		MyCollectNewActivity c = Robolectric.buildActivity(MyCollectNewActivity.class).setup().get();
		ViewPager pager = (ViewPager) c.findViewById(R.id.base_viewpager);
		ListView list = (ListView) ((View) pager.getAdapter().instantiateItem(pager, 0)).findViewById(R.id.lv_base_listview);
		ArrayList<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.tv_item_title) + " " + text(row, R.id.tv_item_time));
		}
		return rows.toString();
	}

	@Test
	public void repliesComePageByPageAndReplyNeedsLogin() throws Exception {
		android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		// Posts eleven replies to thread 1005 as user 2 before opening it, one more than the first
		// page shows.
		for (int i = 1; i <= 11; i++) {
			new BBSBusiness(host).getPostThreadResult("第" + i + "条回复", 1005, "tk-lisi", "2");
		}
		ThreadContentActivity a = Robolectric.buildActivity(ThreadContentActivity.class, threadIntent(1005)).setup().get();
		XListView lv = (XListView) a.findViewById(R.id.lv_reply);
		assertTrue(Device.runUntil(() -> replies(lv) == 10));
		// The hint text sits inside the clickable footer view, so its parent is tapped to load the
		// next page.
		View more = (View) lv.findViewById(R.id.xlistview_footer_hint_textview).getParent();
		more.performClick();
		assertTrue(Device.runUntil(() -> replies(lv) == 11));
		// Once the last page has loaded, the hint is hidden.
		assertEquals(View.GONE, lv.findViewById(R.id.xlistview_footer_hint_textview).getVisibility());

		// 未登录回复：去登录
		((EditText) a.findViewById(R.id.et_reply)).setText("未登录的回复");
		a.findViewById(R.id.btn_reply).performClick();
		// No user is stored in this test, so replying starts the login screen instead.
		assertEquals(UserLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void documentFromSearchHasNoReplies() throws Exception {
		// The intent is built by hand with isid, document id 5001, type 3 and fromWhere
		// SearchWSResultActivity.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThreadContentActivity.class);
		intent.putExtra("isid", true);
		intent.putExtra("threadid", Integer.valueOf("5001"));
		intent.putExtra("type", "3");
		intent.putExtra("categoryID", "0");
		intent.putExtra("fromWhere", "SearchWSResultActivity");
		ThreadContentActivity a = Robolectric.buildActivity(ThreadContentActivity.class, intent).setup().get();
		TextView title = (TextView) a.findViewById(R.id.tv_thread_title);
		assertTrue(Device.runUntil(() -> title.getText().length() > 0));
		assertEquals("文书详情", ((TextView) a.findViewById(R.id.title)).getText().toString());
		assertEquals("张某诉李某民间借贷纠纷一审民事判决书", title.getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.ll_reply).getVisibility());
		ThreadDetail_Base history = new HistoryService(a).queryByContentID(5001);
		// Documents are recorded with history type 12 and keep their document type, where threads
		// get 11.
		assertEquals(12, history.getType());
		assertEquals("3", history.getWsType());
	}

	@Test
	public void splashAdDetailGoesBackToItsMainScreen() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlfgThreadContentActivity.class);
		intent.putExtra("isid", true);
		intent.putExtra("threadid", Integer.valueOf("1002"));
		intent.putExtra("fromWhere", "StartLogoActivity");
		FlfgThreadContentActivity a = Robolectric.buildActivity(FlfgThreadContentActivity.class, intent).setup().get();
		TextView title = (TextView) a.findViewById(R.id.tv_thread_title);
		assertTrue(Device.runUntil(() -> title.getText().length() > 0));
		assertEquals("最高法发布民间借贷司法解释", title.getText().toString());
		// Opened with fromWhere StartLogoActivity, back must start the other package's main screen
		// and finish this one.
		a.findViewById(R.id.back).performClick();
		assertEquals(com.dalnolia.lawprotector.MainActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	/**
	 * The adapter count minus header and footer views, so only reply rows are counted whatever
	 * extra views the list adds.
	 */
	private static int replies(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}
}
