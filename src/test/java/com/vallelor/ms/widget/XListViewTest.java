package com.vallelor.ms.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 列表第0行是刷新头、最后是“查看更多”；下拉刷新、点“查看更多”加载 */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

	private Activity activity;
	private MyListView list;
	private int refreshes;
	private int loads;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new MyListView(activity, null);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "甲", "乙", "丙" }));
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		activity.setContentView(list);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	@Test
	public void dataRowsStartAtPositionOneAfterTheHeader() {
		assertEquals(5, list.getCount());
		assertNull(list.getItemAtPosition(0));
		assertEquals("甲", list.getItemAtPosition(1));
		assertEquals("丙", list.getItemAtPosition(3));
	}

	@Test
	public void pullingDownAtTheTopRefreshesOnceUntilStopped() {
		pull(100, 300);
		assertEquals(1, refreshes);
		pull(100, 300);
		assertEquals(1, refreshes);
		list.stopRefresh();
		pull(100, 130);
		assertEquals(1, refreshes);
		pull(100, 300);
		assertEquals(2, refreshes);
	}

	@Test
	public void footerLoadsMoreOnlyWhenEnabledAndNotLoading() {
		View footer = list.mFooterView;
		footer.performClick();
		assertEquals(0, loads);
		list.setPullLoadEnable(true);
		footer.performClick();
		footer.performClick();
		assertEquals(1, loads);
		list.stopLoadMore();
		footer.performClick();
		assertEquals(2, loads);
	}

	@Test
	public void removedFooterComesBackWithAddFooter() {
		list.removeFooter(true);
		assertEquals(4, list.getCount());
		list.addFooter();
		list.addFooter();
		assertEquals(5, list.getCount());
	}

	private void pull(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
	}
}
