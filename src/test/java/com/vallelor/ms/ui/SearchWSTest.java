/*
 * Tests document search: the latest ten entries on SearchWSActivity, searches that open
 * SearchWSResultActivity with paging, pull-to-refresh and opening a document, the category dialog
 * for case searches, and failed loads retried by tapping. Loss of network is simulated by JVM
 * proxy properties, and server error codes by a queue from Device.answering that is swapped back
 * afterwards. The @After method restores the network even when a test fails.
 */
package com.vallelor.ms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.vallelor.ms.Device;
import com.vallelor.ms.R;
import com.vallelor.ms.model.searchEntity.SearchInfoEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 文书搜索：最新十条、分类选择、搜索结果分页与重试、打开文书 */
@RunWith(RobolectricTestRunner.class)
public class SearchWSTest {

	@Before
	public void setUp() {
		Device.serverUp();
	}

	@After
	public void online() {
		// System properties are JVM-wide, so they are cleared after every test to keep one test's
		// offline state from leaking into the next.
		offline(false);
	}

	static Intent start(String type) {
		return new Intent().putExtra("type", type);
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The result screen built from the intent the search screen started, once its first load is done. */
	static SearchWSResultActivity results(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(SearchWSResultActivity.class.getName(), next.getComponent().getClassName());
		final SearchWSResultActivity r = Robolectric.buildActivity(SearchWSResultActivity.class, next).setup().get();
		// The first load of the result screen is over once view_loading is hidden.
		assertTrue(Device.runUntil(() -> !shown(r, R.id.view_loading)));
		return r;
	}

	static String title(ListView list, int position) {
		// Only item rows hold a SearchInfoEntity; positions such as a footer do not.
		return ((SearchInfoEntity) list.getItemAtPosition(position)).getTitle();
	}

	@Test
	public void judgementsLatestTenSearchMorePagesAndOpenOne() throws Exception {
		// Type "3" opens the document search, which loads the latest entries by itself.
		final SearchWSActivity a = Robolectric.buildActivity(SearchWSActivity.class, start("3")).setup().get();
		final ListView latest = (ListView) a.findViewById(R.id.lv_ws_search);
		assertTrue(Device.runUntil(() -> latest.getVisibility() == View.VISIBLE));
		assertEquals("文书搜索", ((TextView) a.findViewById(R.id.title)).getText().toString());
		assertEquals(10, latest.getCount());
		assertEquals("张某诉李某民间借贷纠纷一审民事判决书", title(latest, 0));

		((EditText) a.findViewById(R.id.et_ws_search)).setText(" 判决书 ");
		a.findViewById(R.id.iv_ws_search).performClick();
		// peek leaves the intent in the queue for results(a) to take.
		Intent sent = shadowOf(a).peekNextStartedActivity();
		assertEquals("判决书", sent.getStringExtra("searchContent"));
		assertEquals("0", sent.getStringExtra("categoryID"));
		SearchWSResultActivity r = results(a);
		final ListView list = (ListView) r.findViewById(R.id.lv_search_result);
		assertEquals(10 + 2, list.getCount());// 刷新头、十条、查看更多
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);// 刷新头：不打开什么
		assertEquals(null, shadowOf(r).getNextStartedActivity());
		// The last row is the load-more footer; clicking its view loads the next page, which adds
		// one entry here, from 12 to 13 rows.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		assertTrue(Device.runUntil(() -> list.getCount() == 11 + 2));
		assertEquals("许某借款合同纠纷二审民事判决书", title(list, 11));
		// 没有第三页：去掉“查看更多”；下拉刷新回到第一页，“查看更多”回来
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		// When there is no further page, the footer is removed, leaving 11 entries plus the
		// header.
		assertTrue(Device.runUntil(() -> list.getCount() == 11 + 1));
		pull(list);
		// Refreshing goes back to page one: 10 entries, with the footer back at position 11, where
		// getItemAtPosition gives null.
		assertTrue(Device.runUntil(() -> list.getCount() == 10 + 2 && list.getItemAtPosition(11) == null));
		// After a refresh, the pull-down header content is hidden again.
		assertEquals(View.GONE, r.findViewById(R.id.xlistview_header_content).getVisibility());
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		assertTrue(Device.runUntil(() -> list.getCount() == 11 + 2));

		// Position 11 is the page-two entry, which opens with its threadid and carries the search
		// type along.
		list.performItemClick(list.getAdapter().getView(11, null, list), 11, 11);
		Intent open = shadowOf(r).getNextStartedActivity();
		assertEquals(ThreadContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(5011, open.getIntExtra("threadid", 0));
		assertEquals("3", open.getStringExtra("type"));
		final ThreadContentActivity t = Robolectric.buildActivity(ThreadContentActivity.class, open).setup().get();
		final TextView threadTitle = (TextView) t.findViewById(R.id.tv_thread_title);
		assertTrue(Device.runUntil(() -> "许某借款合同纠纷二审民事判决书".equals(threadTitle.getText().toString())));

		// 刷新时服务器答错误码：显示无数据，刷新停下
		refreshFails(r, list);
	}

	/** A pull-to-refresh of a result list that the server answers with an error code. */
	static void refreshFails(Activity r, ListView list) throws Exception {
		// Swaps in a queue that answers every request with ret 1; the previous queue is returned
		// and put back afterwards, so later requests go to the server again.
		RequestQueue queue = Device.answering(request -> new NetworkResponse("{\"ret\":1}".getBytes()));
		pull(list);
		assertTrue(Device.runUntil(() -> shown(r, R.id.view_load_nodata)));
		Device.queueBack(queue);
		// Even a failed refresh hides the header content, so the refresh does not stay spinning.
		assertEquals(View.GONE, r.findViewById(R.id.xlistview_header_content).getVisibility());
	}

	@Test
	public void casesNeedACategoryPickedFromTheDialog() throws Exception {
		// 工具的经典案例（4）和指导案例（5）：先选类型，所选频道作为categoryID
		int[] tiles = { R.id.tv_jdal, R.id.tv_zdal };
		String[] titles = { "经典案例", "指导案例" };
		String[] picks = { "刑事案例", "指导民事案例" };
		String[] channels = { "44", "46" };
		String[] found = { "经典案例：正当防卫的界限", "指导案例：买卖合同纠纷" };
		// Each round opens the tool tile from a fresh tools tab, so the two cases share no state.
		for (int i = 0; i < tiles.length; i++) {
			SearchWSActivity a = Tabs.open(Tabs.tools(), SearchWSActivity.class, tiles[i]);
			assertEquals(titles[i], ((TextView) a.findViewById(R.id.title)).getText().toString());
			a.findViewById(R.id.iv_ws_search).performClick();
			// Until a category is picked, searching only raises a toast and starts nothing.
			assertEquals("请选择搜索类型", ShadowToast.getTextOfLatestToast());
			assertEquals(null, shadowOf(a).getNextStartedActivity());

			ToggleButton toggle = (ToggleButton) a.findViewById(R.id.toggle_searchType);
			assertTrue(toggle.getVisibility() == View.VISIBLE);
			toggle.performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Picks item 1 for the first tile and item 0 for the second; the toggle then shows the
			// chosen name.
			shadowOf(dialog).clickOnItem(i == 0 ? 1 : 0);
			assertEquals(picks[i], toggle.getText().toString());
			a.findViewById(R.id.iv_ws_search).performClick();
			assertEquals(channels[i], shadowOf(a).peekNextStartedActivity().getStringExtra("categoryID"));
			ListView list = (ListView) results(a).findViewById(R.id.lv_search_result);
			// One entry found, plus the header and footer rows.
			assertEquals(1 + 2, list.getCount());
			assertEquals(found[i], title(list, 1));
		}
	}

	@Test
	public void failedLoadsRetryOnTapAndEmptySearchShowsNoData() throws Exception {
		// Going offline before the screen is built makes its very first load fail.
		offline(true);
		final SearchWSActivity a = Robolectric.buildActivity(SearchWSActivity.class, start("9")).setup().get();
		assertTrue(Device.runUntil(() -> shown(a, R.id.view_load_fail)));
		((EditText) a.findViewById(R.id.et_ws_search)).setText("劳动");
		a.findViewById(R.id.iv_ws_search).performClick();
		final SearchWSResultActivity r = results(a);
		// A search made while offline opens a result screen that fails in the same way.
		assertTrue(shown(r, R.id.view_load_fail));

		offline(false);
		// Back online, tapping each screen's failure view retries its load.
		a.findViewById(R.id.view_load_fail).performClick();
		assertTrue(Device.runUntil(() -> shown(a, R.id.lv_ws_search)));
		assertEquals(2, ((ListView) a.findViewById(R.id.lv_ws_search)).getCount());
		r.findViewById(R.id.view_load_fail).performClick();
		assertTrue(Device.runUntil(() -> shown(r, R.id.lv_search_result)));
		assertEquals("中华人民共和国劳动合同法", title((ListView) r.findViewById(R.id.lv_search_result), 1));

		((EditText) a.findViewById(R.id.et_ws_search)).setText("没有这样的法规");
		a.findViewById(R.id.iv_ws_search).performClick();
		assertTrue(shown(results(a), R.id.view_load_nodata));
	}

	static void pull(ListView list) {
		// Sends a down, a move and an up 200 px further down within 100 ms; the downward drag is
		// what drives the list's pull-to-refresh header.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
	}

	/** No network for Volley's connections: they go through a proxy port nothing listens on. */
	static void offline(boolean off) {
		// HttpURLConnection reads http.proxyHost and http.proxyPort when it connects, so setting
		// them cuts off every later HTTP connection in the JVM and clearing them restores direct
		// connections.
		if (off) {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "9");
		} else {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
