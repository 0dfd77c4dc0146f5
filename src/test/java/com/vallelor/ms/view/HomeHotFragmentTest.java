/*
 * Drives one home channel fragment inside a bare FragmentActivity and checks, through its list,
 * header gallery and started intents, the whole life of a channel: cached rows before the server
 * answers, server rows replacing them, header images, opening threads or videos, retry after a
 * failed first load, pull to refresh, paging with "more", and failures that keep the existing
 * rows. Each test builds the fragment with channel(), then waits on Device.runUntil for
 * asynchronous answers instead of sleeping. The rows(), title() and click() helpers count only
 * data rows, so positions skip the list headers.
 */
package com.vallelor.ms.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.vallelor.ms.Device;
import com.vallelor.ms.R;
import com.vallelor.ms.business.BBSBusiness;
import com.vallelor.ms.db.NewsDBHelper;
import com.vallelor.ms.db.NewsDBUtil;
import com.vallelor.ms.db.biz.ThreadHistoryDB;
import com.vallelor.ms.model.bbsEntity.ThreadDetail_Base;
import com.vallelor.ms.ui.AJJDListActivity;
import com.vallelor.ms.ui.CommentListActivityTest;
import com.vallelor.ms.ui.ThreadContentActivity;
import com.vallelor.ms.ui.UserLoginActivity;
import com.vallelor.ms.ui.VideoDetailActivity;
import com.vallelor.ms.widget.CircleFlowIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

/** 首页的一个频道：缓存、服务器、刷新、更多、重试、头图、打开帖子或视频 */
@RunWith(RobolectricTestRunner.class)
public class HomeHotFragmentTest {

	private FragmentActivity activity;

	@Before
	public void setUp() {
		Device.serverUp();
		// A fresh activity per test, so each test starts with no fragments and no started intents.
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	/** NewsFragment给每个频道的参数 */
	private HomeHotFragment channel(String id, String name) {
		// The fragment reads its channel from the "channelid" and "channelname" arguments, so they
		// must be set before the fragment is added.
		HomeHotFragment fragment = new HomeHotFragment();
		Bundle args = new Bundle();
		args.putString("channelid", id);
		args.putString("channelname", name);
		fragment.setArguments(args);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Idling the main looper runs the commit, so getView() is non-null when the fragment is
		// returned.
		shadowOf(Looper.getMainLooper()).idle();
		return fragment;
	}

	private static ListView list(HomeHotFragment f) {
		return (ListView) f.getView().findViewById(R.id.ListView_Home_Hot);
	}

	private static Adapter rows(HomeHotFragment f) {
		// Unwrapping the HeaderViewListAdapter gives indices over data rows only; index 0 is the
		// first thread, not the header under the gallery.
		return ((HeaderViewListAdapter) list(f).getAdapter()).getWrappedAdapter();
	}

	private static String title(HomeHotFragment f, int i) {
		return ((ThreadDetail_Base) rows(f).getItem(i)).getTitle();
	}

	@Test
	public void recommendedShowsCacheThenServerRowsAndOpensThreads() throws Exception {
		// Snapshot of the live threads, compared at the end to find threads the fragment started
		// and left running.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		ThreadDetail_Base cached = new ThreadDetail_Base();
		cached.setThreadID(999);
		cached.setTitle("缓存的帖子");
		// The two "1" arguments match the channel id and top-flag columns queried after the server
		// answer, where the cached row is expected to be gone.
		NewsDBUtil.insertNews(new NewsDBHelper(activity).getDatabase(), Collections.singletonList(cached), "1", "1");
		HomeHotFragment f;
		synchronized (StubServer.class) {// 服务器还没回答
			// Holding the StubServer class lock here means the first title can only come from the
			// cache.
			f = channel("1", "推荐");
			assertEquals("缓存的帖子", title(f, 0));
		}
		// Three server rows replace the single cached one once the lock is released.
		assertTrue(Device.runUntil(() -> rows(f).getCount() == 3));
		assertEquals("新修订的消费者权益保护法正式施行", title(f, 0));
		assertEquals("以案说法：网购遇到假货怎么办", title(f, 2));
		// 缓存换成了服务器的行
		assertEquals(3, NewsDBUtil.getNewsList(new NewsDBHelper(activity).getDatabase(),
				new String[] { "news_channel_id", "news_is_top" }, new String[] { "1", "1" }, "1").size());

		// 头图：两张，标题随选中的一张
		Gallery gallery = (Gallery) f.getView().findViewById(R.id.showpicture);
		TextView headTitle = (TextView) f.getView().findViewById(R.id.bbsHeadImageTitle);
		assertEquals("新修订的消费者权益保护法正式施行", headTitle.getText().toString());
		// Two header images give an indicator count of 2.
		assertEquals(2, ((CircleFlowIndicator) f.getView().findViewById(R.id.circleFlowIndicator1)).count);
		// The Gallery needs measured children before setSelection moves the selection and updates
		// the title.
		layout();
		gallery.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("最高法发布民间借贷司法解释", headTitle.getText().toString());
		// Position 3 is larger than the two images the gallery holds, yet a click there is
		// expected to open thread 1002.
		gallery.performItemClick(null, 3, 3);
		assertEquals(1002, shadowOf(activity).getNextStartedActivity().getIntExtra("threadid", 0));

		// 打开第三行：标题变灰，记为看过，进帖子详情
		View row = click(f, 2);
		assertEquals(activity.getResources().getColor(R.color.textClickGray),
				((TextView) row.findViewById(R.id.bbsTextItemTitle)).getCurrentTextColor());
		assertTrue(new ThreadHistoryDB(activity).isThreadHistoryed(1004));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ThreadContentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1004, next.getIntExtra("threadid", 0));

		// 点头图下面的标题行（列表的头）：不打开什么
		layout();
		// Position 1 is the header row under the gallery, and getChildAt is relative to the first
		// visible position; a click there must start nothing.
		list(f).performItemClick(list(f).getChildAt(1 - list(f).getFirstVisiblePosition()), 1, 1);
		assertNull(shadowOf(activity).getNextStartedActivity());

		// 频道关掉后头图的线程和定时器都停下
		activity.getSupportFragmentManager().beginTransaction().remove(f).commit();
		// Device.run lets two seconds pass after removal, giving the gallery thread and timer time
		// to end.
		Device.run(2000);
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			String c = t.getClass().getName();
			// Fails for any thread not present at the start that is a java.util Timer thread or
			// whose class name contains HomeHotFragment, such as an inner class; the message names
			// that class.
			assertFalse(c, !before.contains(t) && (c.equals("java.util.TimerThread") || c.contains("HomeHotFragment")));
		}
	}

	@Test
	public void localRowAndVideoChannel() throws Exception {
		// Channel id "-1" is the local channel, which shows the city chooser.
		HomeHotFragment local = channel("-1", "北京");
		assertTrue(Device.runUntil(() -> list(local).getVisibility() == View.VISIBLE));
		assertEquals(View.VISIBLE, local.getView().findViewById(R.id.tv_chooseCity).getVisibility());
		int first = -1;// 北京的帖子里1001的位置
		for (int i = rows(local).getCount() - 1; i >= 0; i--) {
			// Scanning from the end makes first the lowest index of thread 1001, or -1 if absent;
			// with 1001 at indices 5 and 2, first is set to 5 and then to 2.
			first = ((ThreadDetail_Base) rows(local).getItem(i)).getThreadID() == 1001 ? i : first;
		}
		local.getView().findViewById(R.id.tv_ajjd).performClick();
		assertEquals(AJJDListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// No user is logged in, so this tab leads to the login screen.
		local.getView().findViewById(R.id.tv_fbgg).performClick();// 未登录
		assertEquals(UserLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		click(local, first);
		assertEquals(1001, shadowOf(activity).getNextStartedActivity().getIntExtra("threadid", 0));

		// 视频频道打开视频页，不记看过
		HomeHotFragment video = channel("118", "视频");
		assertTrue(Device.runUntil(() -> list(video).getVisibility() == View.VISIBLE));
		// The video channel hides the city chooser.
		assertEquals(View.GONE, video.getView().findViewById(R.id.tv_chooseCity).getVisibility());
		click(video, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
		// The video page gets the whole thread as a Serializable extra, and its humor id "22" is
		// checked.
		assertEquals("22", ((ThreadDetail_Base) next.getSerializableExtra("thread")).getHumorID());
		assertFalse(new ThreadHistoryDB(activity).isThreadHistoryed(1102));
	}

	@Test
	public void moreRefreshAndRetry() throws Exception {
		for (int i = 1; i <= 11; i++) {
			// Eleven posts in forum 77 make two pages: ten rows on the first page and one on the
			// second.
			new BBSBusiness(activity).getPostThreadResult("分页帖" + i, "内容", 77, 0, "tk-lisi", null, null, null);
		}
		// 没有网络：加载失败，点一下重试
		RequestQueue queue = Device.answering(request -> {
			// While this answer is in place, every request fails with NoConnectionError; the
			// returned queue is handed back to Device.queueBack to restore normal answers.
			throw new NoConnectionError();
		});
		HomeHotFragment f = channel("77", "论坛");
		View fail = f.getView().findViewById(R.id.view_load_fail);
		assertTrue(Device.runUntil(() -> fail.getVisibility() == View.VISIBLE));
		// Normal answers are restored before the retry click, so the retry loads the first page.
		Device.queueBack(queue);
		fail.performClick();
		assertTrue(Device.runUntil(() -> list(f).getVisibility() == View.VISIBLE && rows(f).getCount() == 10));

		// 下拉刷新：又取第一页，记下刷新时间，“查看更多”回来
		TextView refreshed = (TextView) list(f).findViewById(R.id.xlistview_header_time);
		// Clearing the header time lets the wait below see a fresh write from this refresh.
		refreshed.setText("");
		CommentListActivityTest.pull(list(f), 300);
		assertTrue(Device.runUntil(() -> refreshed.getText().toString()
				.equals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))));
		assertEquals(10, rows(f).getCount());

		// 查看更多：第二页接在后面
		layout();
		((View) list(f).findViewById(R.id.xlistview_footer_hint_textview).getParent()).performClick();
		// The second page adds one row after the first ten.
		assertTrue(Device.runUntil(() -> rows(f).getCount() == 11));
	}

	@Test
	public void failedMoreOrRefreshKeepsTheRowsAndStops() throws Exception {
		for (int i = 1; i <= 11; i++) {
			// Forum 78 gets eleven posts, again ten rows on page one and one on page two.
			new BBSBusiness(activity).getPostThreadResult("离线帖" + i, "内容", 78, 0, "tk-lisi", null, null, null);
		}
		HomeHotFragment f = channel("78", "论坛");
		assertTrue(Device.runUntil(() -> list(f).getVisibility() == View.VISIBLE && rows(f).getCount() == 10));
		// 没有网络：查看更多、下拉刷新都失败，已有的行留着，刷新停下
		RequestQueue queue = Device.answering(request -> {
			throw new NoConnectionError();
		});
		layout();
		((View) list(f).findViewById(R.id.xlistview_footer_hint_textview).getParent()).performClick();
		// A failed "more" removes the footer from the list.
		assertTrue(Device.runUntil(() -> list(f).getFooterViewsCount() == 0));
		TextView refreshed = (TextView) list(f).findViewById(R.id.xlistview_header_time);
		refreshed.setText("");
		CommentListActivityTest.pull(list(f), 300);
		// A non-empty header time shows the failed refresh has stopped.
		assertTrue(Device.runUntil(() -> refreshed.length() > 0));
		assertEquals(View.VISIBLE, list(f).getVisibility());
		assertEquals(View.GONE, f.getView().findViewById(R.id.view_load_fail).getVisibility());
		assertEquals(10, rows(f).getCount());
		// 网络回来：上拉取的还是第二页
		Device.queueBack(queue);
		layout();
		// A pull of -300 moves the list up and loads more; eleven rows show the second page is
		// still the one requested after the failure.
		CommentListActivityTest.pull(list(f), -300);
		assertTrue(Device.runUntil(() -> rows(f).getCount() == 11));
		// 刷新回答没有数据（ret不是0）：刷新也停下
		Device.answering(request -> new NetworkResponse("{\"ret\":1}".getBytes()));
		refreshed.setText("");
		CommentListActivityTest.pull(list(f), 300);
		assertTrue(Device.runUntil(() -> refreshed.length() > 0));
		// The first saved queue is restored so that later tests get normal answers.
		Device.queueBack(queue);
	}

	private void layout() {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		// A fixed 480 by 2000 layout makes the ListView create its child rows, which getChildAt
		// and performItemClick need.
		root.layout(0, 0, 480, 2000);
	}

	/** 点列表的第index个帖子（在列表的头之后），返回那一行 */
	private View click(HomeHotFragment f, int index) {
		layout();
		ListView lv = list(f);
		// Data index to list position: with one header, index 2 becomes position 3.
		int position = lv.getHeaderViewsCount() + index;
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		lv.performItemClick(row, position, position);
		return row;
	}
}
