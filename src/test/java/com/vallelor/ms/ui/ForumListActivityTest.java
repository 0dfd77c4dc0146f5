/*
 * Drives the news tab's board entry from start to end under Robolectric. It waits for the channels
 * to sync and opens the current channel's board. The server first answers with an error code, so
 * the failure view shows and a click on it retries. The test then checks the thread list, opens a
 * thread so it is marked as read, and logs in to post a new thread with one picture. The steps
 * must run in this order, because later steps reuse the board activity, its ListView and the login
 * made partway through.
 */
package com.vallelor.ms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.vallelor.ms.Device;
import com.vallelor.ms.R;
import com.vallelor.ms.db.biz.ThreadHistoryDB;
import com.vallelor.ms.model.bbsEntity.ThreadDetail_Base;
import com.vallelor.ms.titlebar.AppApplication;
import com.vallelor.ms.titlebar.ChannelManage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** 新闻tab的版块入口：版块的帖子，从版块发新帖 */
@RunWith(RobolectricTestRunner.class)
public class ForumListActivityTest {

	@Before
	public void setUp() {
		// Runs before the test, ahead of any activity being built, so the channel sync and board
		// requests below get answers.
		Device.serverUp();
	}

	/**
	 * Reads through the header-wrapping adapter to the data adapter, so i counts data rows only.
	 * Here index 0 is the first thread, while performItemClick position 0 is the refresh header.
	 */
	private static ThreadDetail_Base row(ListView lv, int i) {
		return (ThreadDetail_Base) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getItem(i);
	}

	@Test
	public void boardThreadsOpenAndNewThreadWithPicture() throws Exception {
		// 新闻tab的“版块”打开当前频道（以案说法，服务器的频道存下后）的版块
		Robolectric.buildActivity(MainActivity.class).setup();
		// The first MainActivity is built only to start the channel sync. The wait succeeds once
		// five channels are stored, and then a new MainActivity is built after they exist.
		assertTrue(Device.runUntil(() -> ChannelManage.getManage(AppApplication.getApp().getSQLHelper())
				.getAllChannel().size() == 5));
		// Pager page 4 is selected before the board entry is tapped. The title assertion below
		// expects the board of the channel 以案说法.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.base_viewpager)).setCurrentItem(4);
		// 服务器先答错误码：显示失败页面，点它重试
		RequestQueue queue = Device.answering(request -> new NetworkResponse("{\"ret\":1}".getBytes()));
		ForumListActivity board = Tabs.open(main, ForumListActivity.class, R.id.tv_news_forum);
		assertEquals("以案说法", ((TextView) board.findViewById(R.id.txTitleCaption)).getText().toString());
		ListView lv = (ListView) board.findViewById(R.id.ListView_Discuz_ForumList);
		View fail = board.findViewById(R.id.view_load_fail);
		// runUntil reports whether the condition came true, so wrapping it in assertTrue turns a
		// condition that never holds into a failure.
		assertTrue(Device.runUntil(() -> fail.getVisibility() == View.VISIBLE));
		Device.queueBack(queue);
		fail.performClick();
		assertTrue(Device.runUntil(() -> lv.getVisibility() == View.VISIBLE));
		assertEquals("以案说法：网购遇到假货怎么办", row(lv, 0).getTitle());
		lv.performItemClick(null, 0, 0);// 刷新头：不打开什么
		assertEquals(null, shadowOf(board).getNextStartedActivity());

		// 打开第一个帖子：变灰，记为看过
		View root = board.getWindow().getDecorView();
		// The decor view is measured and laid out by hand at 480x1600 so that the ListView creates
		// child views. Without this, getChildAt could return null and the title colour could not
		// be read.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 1600);
		// Adapter position 1 is the first thread, because position 0 is the header. Subtracting
		// the first visible position turns it into a child index: 1 - 0 = 1 when the list is at
		// the top.
		View first = lv.getChildAt(1 - lv.getFirstVisiblePosition());
		lv.performItemClick(first, 1, 1);
		assertEquals(board.getResources().getColor(R.color.textClickGray),
				((TextView) first.findViewById(R.id.bbsTextItemTitle)).getCurrentTextColor());
		// 1004 is the first row's thread id. The same id must be in the history table and in the
		// started detail intent.
		assertTrue(new ThreadHistoryDB(board).isThreadHistoryed(1004));
		assertEquals(1004, shadowOf(board).getNextStartedActivity().getIntExtra("threadid", 0));

		// 发帖：未登录先登录
		board.findViewById(R.id.txTitleRightButton).performClick();
		// The title bar's right button checks the login first. With no user it starts the login
		// screen; after ThreadContentActivityTest.login the same tap starts ThreadPostActivity.
		assertEquals(UserLoginActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
		ThreadContentActivityTest.login(board, "2", "lisi");
		board.findViewById(R.id.txTitleRightButton).performClick();
		Intent post = shadowOf(board).getNextStartedActivity();
		assertEquals(ThreadPostActivity.class.getName(), post.getComponent().getClassName());

		// The post screen is built from the captured intent, so its title shows the board it was
		// started from.
		ThreadPostActivity a = Robolectric.buildActivity(ThreadPostActivity.class, post).setup().get();
		assertEquals("以案说法", ((TextView) a.findViewById(R.id.title)).getText().toString());
		// The send button checks the title before the content, and each empty field gives its own
		// toast.
		a.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_title)).setText("以案说法：租房押金不退怎么办");
		a.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_content)).setText("房东以各种理由扣押金。");

		// 第一张图：从图库选一张
		a.findViewById(R.id.iv_pic1).performClick();
		// Tapping the first picture slot starts a GET_CONTENT pick for a result. The test answers
		// it itself with a 2x2 red PNG written to the cache dir and returned as a file Uri.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File png = new File(a.getCacheDir(), "pick.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(new int[] { Color.RED, Color.RED, Color.RED, Color.RED }, 2, 2, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

		a.findViewById(R.id.btn_send).performClick();
		// On success the post screen shows a toast and then finishes itself.
		assertTrue(Device.runUntil(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(a.isFinishing());

		// 版块刷新后新帖在最前，带着图
		CommentListActivityTest.pull(lv, 300);
		assertTrue(Device.runUntil(() -> "以案说法：租房押金不退怎么办".equals(row(lv, 0).getTitle())));
		assertEquals("lisi", row(lv, 0).getAuthorName());
		assertTrue(row(lv, 0).getImgURL().endsWith("_pic1.jpg"));
	}
}
