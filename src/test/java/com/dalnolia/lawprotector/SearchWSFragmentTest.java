/*
 * Drives the first pager tab of the main screen against the running server. It waits for the
 * latest-case list to fill and checks that searching needs a picked type. It then picks the second
 * type from the dialog, reads the search screen's extras, taps the first case and reads the extras
 * of the screen that opens it.
 */
package com.dalnolia.lawprotector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.vallelor.ms.Device;
import com.vallelor.ms.model.searchEntity.SearchInfoEntity;
import com.vallelor.ms.ui.SearchWSResultActivity;
import com.vallelor.ms.ui.ThreadContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 法律卫士的案例tab：最新经典案例，选类型后搜索，打开案例 */
@RunWith(RobolectricTestRunner.class)
public class SearchWSFragmentTest {

	@Test
	public void latestCasesPickedCategorySearchAndOpen() throws Exception {
		Device.serverUp();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Device.run(300);
		// The fragment is looked up by the tag a fragment pager adapter gives the page at position
		// 0 of the main view pager.
		View tab = main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.my_app_main_viewpager + ":0").getView();
		final ListView latest = (ListView) tab.findViewById(R.id.lv_ws_search);
		// The list is only shown once the server's answer has been handled, so the test lets up to
		// ten seconds of looper time pass waiting for it.
		assertTrue(Device.runUntil(() -> latest.getVisibility() == View.VISIBLE));
		assertEquals("经典案例：民间借贷中的利息约定", ((SearchInfoEntity) latest.getItemAtPosition(0)).getTitle());

		// Any start queued while the main screen came up is dropped, so the next started activity
		// read below is the one the search button starts.
		shadowOf(main).clearNextStartedActivities();
		tab.findViewById(R.id.iv_ws_search).performClick();
		assertEquals("请选择搜索类型", ShadowToast.getTextOfLatestToast());
		tab.findViewById(R.id.toggle_searchType).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("刑事案例", ((ToggleButton) tab.findViewById(R.id.toggle_searchType)).getText().toString());
		tab.findViewById(R.id.iv_ws_search).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchWSResultActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("4", search.getStringExtra("type"));
		assertEquals("44", search.getStringExtra("categoryID"));

		// A row view built from the adapter is passed as the clicked view for position 0.
		latest.performItemClick(latest.getAdapter().getView(0, null, latest), 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ThreadContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(5301, open.getIntExtra("threadid", 0));
		assertEquals("43", open.getStringExtra("categoryID"));
	}
}
