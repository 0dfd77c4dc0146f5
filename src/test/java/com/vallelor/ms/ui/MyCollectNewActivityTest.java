/*
 * Stores favourites through ContentService, then rebuilds MyCollectNewActivity so it reads those
 * rows. It checks that items split into a news page and a documents page, open the detail screen
 * that fits their kind, and can be deleted by a long press. The first activity build only supplies
 * a Context for ContentService; the second build is the one under test.
 */
package com.vallelor.ms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.db.ContentService;
import com.vallelor.ms.model.bbsEntity.ThreadDetail_Base;
import com.vallelor.ms.view.NewsFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** 我的收藏：新闻、资料两页，按类型打开，长按删除 */
@RunWith(RobolectricTestRunner.class)
public class MyCollectNewActivityTest {

	/**
	 * Builds a favourite row. In this test type 11 goes to the news page and type 12 to the
	 * documents page, and a document's wsType reaches its detail intent as the type extra.
	 */
	private static ThreadDetail_Base item(int id, String title, int type, String wsType) {
		ThreadDetail_Base t = new ThreadDetail_Base();
		t.setThreadID(id);
		t.setTitle(title);
		t.setType(type);
		t.setWsType(wsType);
		return t;
	}

	/**
	 * Selects page i and gets its view from the pager adapter, so the list can be reached even
	 * before the pager has laid that page out.
	 */
	private static ListView page(MyCollectNewActivity a, int i) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.base_viewpager);
		pager.setCurrentItem(i);
		View page = (View) pager.getAdapter().instantiateItem(pager, i);
		return (ListView) page.findViewById(R.id.lv_base_listview);
	}

	@Test
	public void favouritesOpenByTypeAndDelete() {
		MyCollectNewActivity a = Robolectric.buildActivity(MyCollectNewActivity.class).setup().get();
		ContentService collect = new ContentService(a);
		collect.insert(item(1001, "新修订的消费者权益保护法正式施行", 11, null), false);
		ThreadDetail_Base video = item(1101, "视频：一分钟了解诉讼流程", 11, "118");
		video.setHumorID("21");
		// The video is inserted with true as the second argument. Its HumorID 21 is what the video
		// screen receives and what the delete check counts by.
		collect.insert(video, true);
		collect.insert(item(5001, "张某诉李某民间借贷纠纷一审民事判决书", 12, "3"), false);
		a = Robolectric.buildActivity(MyCollectNewActivity.class).setup().get();
		assertEquals("我的收藏", ((TextView) a.findViewById(R.id.title)).getText().toString());
		assertEquals("[新闻, 资料]", NewsFragmentTest.texts(a.findViewById(R.id.base_tabpageindicator)).toString());

		ListView news = page(a, 0);
		assertEquals(2, news.getAdapter().getCount());
		// Position 0 is the video, which was inserted after the plain news item, so the newest is
		// first; position 1 is thread 1001.
		news.performItemClick(null, 0, 0);
		Intent v = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), v.getComponent().getClassName());
		assertEquals("21", ((ThreadDetail_Base) v.getSerializableExtra("thread")).getHumorID());
		news.performItemClick(null, 1, 1);
		assertEquals(1001, shadowOf(a).getNextStartedActivity().getIntExtra("threadid", 0));

		ListView docs = page(a, 1);
		docs.performItemClick(null, 0, 0);
		Intent doc = shadowOf(a).getNextStartedActivity();
		assertEquals(5001, doc.getIntExtra("threadid", 0));
		assertEquals("3", doc.getStringExtra("type"));

		// 长按删除视频
		news.getOnItemLongClickListener().onItemLongClick(news, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(1, news.getAdapter().getCount());
		assertEquals(0, collect.getCountByNewsId(21));
		assertEquals(1, collect.getCountByNewsId(1001));
	}
}
