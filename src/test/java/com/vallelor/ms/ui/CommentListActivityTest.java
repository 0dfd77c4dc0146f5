/*
 * Tests the comment screen reached by tapping a floor on the thread screen. openFloor builds the
 * thread screen, optionally logs in, waits for the replies, taps the floor and returns the started
 * intent; each test builds CommentListActivity from that intent. In the list's wrapped adapter,
 * row 0 is the reply and its comments follow, while pull simulates a drag to refresh. One test
 * posts a comment, refreshes, loads more and returns to the thread screen to check the floor's
 * count. The others cover a failed first load with retry, and the logged-out redirect.
 */
package com.vallelor.ms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.vallelor.ms.Device;
import com.vallelor.ms.R;
import com.vallelor.ms.model.CommentEntity.CommentListEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 一条回复的评论：列表、刷新、更多、重试、发表评论 */
@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

	@Before
	public void setUp() {
		Device.serverUp();
	}

	/**
	 * Kept so that the first test can stop and restart the thread screen after commenting.
	 */
	private ActivityController<ThreadContentActivity> threadScreen;

	/** 在帖子详情里点第floor楼 */
	private Intent openFloor(int threadid, int floor, boolean loggedIn) throws Exception {
		threadScreen = Robolectric.buildActivity(ThreadContentActivity.class,
				ThreadContentActivityTest.threadIntent(threadid)).setup();
		ThreadContentActivity thread = threadScreen.get();
		if (loggedIn) {
			ThreadContentActivityTest.login(thread, "1", "zhangsan");
		}
		ListView lv = (ListView) thread.findViewById(R.id.lv_reply);
		// Floors are 1-based and come after the header views: with one header, floor 1 is position
		// 1. The wait holds until the count exceeds headers plus floor.
		assertTrue(Device.runUntil(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + floor));
		int position = lv.getHeaderViewsCount() + floor - 1;
		lv.performItemClick(null, position, position);
		return shadowOf(thread).getNextStartedActivity();
	}

	private static CommentListEntity row(ListView lv, int i) {
		// Header and footer views wrap the list's own adapter; the wrapped adapter's index 0 is
		// the first real row.
		return (CommentListEntity) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getItem(i);
	}

	private static int rows(ListView lv) {
		// Zero until the adapter is set.
		return lv.getAdapter() == null ? 0 : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void replyAndItsCommentsThenComment() throws Exception {
		CommentListActivity a = Robolectric.buildActivity(CommentListActivity.class, openFloor(1001, 1, true)).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_comment);
		assertTrue(Device.runUntil(() -> rows(lv) >= 2));
		// Row 0 is the reply itself and row 1 its first comment.
		assertEquals("七日无理由退货对消费者是好事。", row(lv, 0).getBody());
		assertEquals("同意，网购更放心了。", row(lv, 1).getBody());
		int before = rows(lv);
		// The reply's comment count as a string, read before posting, so "3" should become "4"
		// afterwards.
		String count = row(lv, 0).getCommentNum();

		a.findViewById(R.id.btn_comment).performClick();
		assertEquals("评论内容不能为空!", ShadowToast.getTextOfLatestToast());

		EditText et = (EditText) a.findViewById(R.id.et_comment);
		et.requestFocus();
		et.setText("说得对");
		a.findViewById(R.id.btn_comment).performClick();
		assertTrue(Device.runUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(Device.runUntil(() -> rows(lv) == before + 1));
		assertEquals("说得对", row(lv, before).getBody());
		assertEquals("zhangsan", row(lv, before).getPostAuthor());
		assertEquals(String.valueOf(Integer.valueOf(count) + 1), row(lv, 0).getCommentNum());
		// A successful post clears the input.
		assertEquals("", et.getText().toString());

		// 下拉刷新；查看更多：没有下一页，“查看更多”去掉
		TextView refreshed = (TextView) lv.findViewById(R.id.xlistview_header_time);
		// Cleared so that the wait below passes only once a refresh writes its time, formatted to
		// the minute.
		refreshed.setText("");
		pull(lv, 300);
		assertTrue(Device.runUntil(() -> refreshed.getText().toString()
				.equals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))));
		assertEquals(before + 1, rows(lv));
		((View) lv.findViewById(R.id.xlistview_footer_hint_textview).getParent()).performClick();
		// The footer's clickable parent loads more; with no next page the footer is removed and
		// the row count stays the same.
		assertTrue(Device.runUntil(() -> lv.getFooterViewsCount() == 0));
		assertEquals(before + 1, rows(lv));
		// 回到帖子详情，那一楼的评论数加上新发的
		threadScreen.pause().stop().restart().start().resume();
		// The lifecycle calls make the thread screen show again; floor 1's view is built at the
		// first position after the headers.
		ListView replies = (ListView) threadScreen.get().findViewById(R.id.lv_reply);
		View floor1 = replies.getAdapter().getView(replies.getHeaderViewsCount(), null, replies);
		assertEquals("评论(" + (Integer.valueOf(count) + 1) + ")",
				((TextView) floor1.findViewById(R.id.tv_reply_comment)).getText().toString());
	}

	/** 手指在列表上往下拉dy（负数往上推） */
	public static void pull(View v, float dy) {
		// Down, move and up at 0, 50 and 100 ms on the same x; a positive dy drags downward.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
	}

	@Test
	public void refreshMoreAndRetry() throws Exception {
		Intent intent = openFloor(1001, 2, true);
		// answering installs a queue that fails every request and returns the previous one, which
		// queueBack restores before the retry.
		RequestQueue queue = Device.answering(request -> {
			throw new NoConnectionError();
		});
		CommentListActivity a = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
		View fail = a.findViewById(R.id.view_load_fail);
		assertTrue(Device.runUntil(() -> fail.getVisibility() == View.VISIBLE));
		Device.queueBack(queue);
		fail.performClick();
		ListView lv = (ListView) a.findViewById(R.id.lv_comment);
		// 第2楼没有评论：只有这条回复
		assertTrue(Device.runUntil(() -> lv.getVisibility() == View.VISIBLE && rows(lv) == 1));
		assertEquals("定制商品和鲜活易腐商品不适用无理由退货。", row(lv, 0).getBody());
	}

	@Test
	public void loggedOutGoesToLogin() throws Exception {
		CommentListActivity a = Robolectric.buildActivity(CommentListActivity.class, openFloor(1001, 1, false)).setup().get();
		// Without a login the screen starts login during setup and finishes itself.
		assertEquals(UserLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
