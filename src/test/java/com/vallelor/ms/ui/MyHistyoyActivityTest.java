/*
 * Stores news, document and consultation records through HistoryService, then rebuilds
 * MyHistyoyActivity and checks its three pages. Each page opens the detail screen that fits the
 * record's kind. On the consultation page a long press deletes one record, or every record of that
 * kind. The pages are fragments, so page() makes the pager create the fragment and waits for its
 * view and rows before the list is used.
 */
package com.vallelor.ms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.vallelor.ms.Device;
import com.vallelor.ms.R;
import com.vallelor.ms.commontools.FalvZixunDetailActivity;
import com.vallelor.ms.db.HistoryService;
import com.vallelor.ms.model.bbsEntity.ThreadDetail_Base;
import com.vallelor.ms.ui.base.ContenthistroyFragment;
import com.vallelor.ms.view.NewsFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** 历史记录：新闻、资料、咨询三页，按类型打开，删除一条，全部删除 */
@RunWith(RobolectricTestRunner.class)
public class MyHistyoyActivityTest {

	/**
	 * In this test types 11, 12 and 13 put a record on the news, documents and consultation page.
	 * For a consultation, img holds comma-separated values; the first three reach the detail as
	 * author, viewCount and date.
	 */
	private static ThreadDetail_Base item(int id, String title, int type, String wsType, String img) {
		ThreadDetail_Base t = new ThreadDetail_Base();
		t.setThreadID(id);
		t.setTitle(title);
		t.setType(type);
		t.setWsType(wsType);
		t.setImgURL(img);
		return t;
	}

	private ListView page(MyHistyoyActivity a, int i) throws Exception {
		ViewPager pager = (ViewPager) a.findViewById(R.id.base_viewpager);
		// instantiateItem followed by finishUpdate commits the fragment transaction. Without
		// finishUpdate the fragment would never get a view.
		ContenthistroyFragment f = (ContenthistroyFragment) pager.getAdapter().instantiateItem(pager, i);
		pager.getAdapter().finishUpdate(pager);
		assertTrue(Device.runUntil(() -> f.getView() != null));
		ListView lv = (ListView) f.getView().findViewById(R.id.lv_base_listview);
		// Rows load asynchronously, so the wait ends only once the adapter has data. A page that
		// stays empty fails here.
		assertTrue(Device.runUntil(() -> !lv.getAdapter().isEmpty()));
		return lv;
	}

	private static Intent open(MyHistyoyActivity a, ListView lv, int position) {
		// Position and id are both the row index on these lists.
		lv.performItemClick(null, position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void tabsOpenByTypeAndDelete() throws Exception {
		MyHistyoyActivity a = Robolectric.buildActivity(MyHistyoyActivity.class).setup().get();
		HistoryService history = new HistoryService(a);
		history.insert(item(1001, "新修订的消费者权益保护法正式施行", 11, null, ""), false);
		ThreadDetail_Base video = item(1101, "视频：一分钟了解诉讼流程", 11, "118", "");
		video.setHumorID("21");
		history.insert(video, true);
		history.insert(item(5001, "张某诉李某民间借贷纠纷一审民事判决书", 12, "3", ""), false);
		history.insert(item(7001, "借款到期不还怎么办", 13, null, "王律师,12,2015-06-02,8"), false);
		history.insert(item(7002, "租房押金不退怎么办", 13, null, "陈律师,3,2015-06-03,8"), false);
		a = Robolectric.buildActivity(MyHistyoyActivity.class).setup().get();
		MyHistyoyActivity h = a;
		// The loading overlay must be gone before the pages are read, or their lists may still be
		// empty.
		assertTrue(Device.runUntil(() -> h.findViewById(R.id.loading_layout).getVisibility() != android.view.View.VISIBLE));
		assertEquals("[新闻, 资料, 咨询]", NewsFragmentTest.texts(a.findViewById(R.id.base_tabpageindicator)).toString());

		// 新闻：新的在前，视频进视频页，帖子进帖子详情
		ListView news = page(a, 0);
		assertEquals(2, news.getAdapter().getCount());
		Intent v = open(a, news, 0);
		assertEquals(VideoDetailActivity.class.getName(), v.getComponent().getClassName());
		assertEquals("21", ((ThreadDetail_Base) v.getSerializableExtra("thread")).getHumorID());
		assertEquals(1001, open(a, news, 1).getIntExtra("threadid", 0));

		// 资料：文书详情
		Intent doc = open(a, page(a, 1), 0);
		assertEquals(ThreadContentActivity.class.getName(), doc.getComponent().getClassName());
		assertEquals(5001, doc.getIntExtra("threadid", 0));
		assertEquals("3", doc.getStringExtra("type"));

		// 咨询：资讯详情，作者、浏览数、日期从记录里来
		ListView consult = page(a, 2);
		// Position 1 is 7001, because the newer 7002 comes first.
		Intent c = open(a, consult, 1);
		assertEquals(FalvZixunDetailActivity.class.getName(), c.getComponent().getClassName());
		assertEquals("7001", c.getStringExtra("postID"));
		assertEquals("王律师", c.getStringExtra("author"));
		assertEquals("12", c.getStringExtra("viewCount"));
		assertEquals("2015-06-02", c.getStringExtra("date"));

		// 长按：删除一条，再全部删除；长按用掉了这次点按，不再打开详情
		assertTrue(consult.getOnItemLongClickListener().onItemLongClick(consult, null, 0, 0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(1, consult.getAdapter().getCount());
		assertEquals(null, history.queryByContentID(7002));
		consult.getOnItemLongClickListener().onItemLongClick(consult, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(0, consult.getAdapter().getCount());
		assertTrue(history.queryByListContentByType(13).isEmpty());
		assertEquals(2, history.queryByListContentByType(11).size());
	}
}
