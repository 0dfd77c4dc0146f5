/*
 * Checks the tools tab inside the main screen against the left menu's CommonToolsActivity. The
 * first test opens the third ViewPager page and fetches its fragment by the tag
 * FragmentPagerAdapter gives it. It then taps each tile and compares the started class and its
 * type extra with parallel arrays indexed alike. It also covers the entries with no screen, the
 * legal-news tile that switches tabs in this main screen, and the same tile opening
 * FalvZixunListActivity from the other main screen. The second test opens CommonToolsActivity from
 * its menu row and spot-checks the same routes.
 */
package com.vallelor.ms.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.vallelor.ms.Device;
import com.vallelor.ms.R;
import com.vallelor.ms.calculator.LawSuitActivity;
import com.vallelor.ms.calculator.PersonTax;
import com.vallelor.ms.commontools.FalvZixunListActivity;
import com.vallelor.ms.commontools.FindLayerListActivity;
import com.vallelor.ms.ui.AJJDListActivity;
import com.vallelor.ms.ui.CommonToolsActivity;
import com.vallelor.ms.ui.MainActivity;
import com.vallelor.ms.ui.Tabs;
import com.vallelor.ms.ui.SearchWSActivity;
import com.vallelor.ms.ui.SearchZxxxActivity;
import com.vallelor.ms.ui.UserLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 工具tab：各入口与CommonToolsActivity相同（法院公告先登录，没有页面的入口不动），法律资讯交给所在的主界面 */
@RunWith(RobolectricTestRunner.class)
public class CommonToolsFragmentTest {

	@Before
	public void setUp() {
		Device.serverUp();
	}

	@Test
	public void tilesOpenTheirScreensAndZixunGoesToTheConsultTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_discuz).performClick();
		// Gives the tab switch time to settle before the fragment is looked up.
		Device.run(300);
		View tools = main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.my_app_main_viewpager + ":2").getView();
		int[] tiles = { R.id.tv_cpws, R.id.tv_fgdq, R.id.tv_wsmb, R.id.tv_gsjs, R.id.tv_ssfjs, R.id.tv_lscx, R.id.tv_sszn,
				R.id.tv_jdal, R.id.tv_zdal, R.id.tv_ajjd, R.id.tv_zxxx, R.id.tv_fygg };
		Class<?>[] screens = { SearchWSActivity.class, SearchWSActivity.class, SearchWSActivity.class, PersonTax.class,
				LawSuitActivity.class, FindLayerListActivity.class, SearchWSActivity.class, SearchWSActivity.class,
				SearchWSActivity.class, AJJDListActivity.class, SearchZxxxActivity.class, UserLoginActivity.class };
		// Index i of tiles, screens and types describes one tile: for example, i = 3 is tv_gsjs,
		// which opens PersonTax with no type extra, and the last tile, tv_fygg, goes to login
		// while logged out.
		String[] types = { "3", "9", "10", null, null, null, "2", "4", "5", null, null, null };
		for (int i = 0; i < tiles.length; i++) {
			tools.findViewById(tiles[i]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(types[i], next.getStringExtra("type"));
		}
		tools.findViewById(R.id.tv_ssjl).performClick();// 涉诉记录：没有页面
		// A tile without a screen starts nothing, so the queue stays empty.
		assertNull(shadowOf(main).getNextStartedActivity());

		tools.findViewById(R.id.tv_flzx).performClick();
		// In this main screen the news tile switches the ViewPager to TAB_Image instead of
		// starting an activity.
		assertEquals(MainActivity.TAB_Image, ((ViewPager) main.findViewById(R.id.my_app_main_viewpager)).getCurrentItem());
		assertNull(shadowOf(main).getNextStartedActivity());

		// 法律卫士的主界面：法律资讯打开FalvZixunListActivity
		com.dalnolia.lawprotector.MainActivity lawMain = Robolectric.buildActivity(com.dalnolia.lawprotector.MainActivity.class)
				.setup().get();
		lawMain.findViewById(R.id.main_tab_discuz).performClick();
		Device.run(300);
		lawMain.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.my_app_main_viewpager + ":2").getView()
				.findViewById(R.id.tv_flzx).performClick();
		Intent next;
		// Drains started Intents until one targets FalvZixunListActivity, skipping any others this
		// main screen queued; null after the loop means none did.
		do {
			next = shadowOf(lawMain).getNextStartedActivity();
		} while (next != null && !FalvZixunListActivity.class.getName().equals(next.getComponent().getClassName()));
		assertTrue(next != null);
	}

	@Test
	public void toolsScreenOfTheLeftMenuHasTheSameRoutes() {
		// Opens CommonToolsActivity through the mycommonutilty row.
		CommonToolsActivity a = Tabs.open(CommonToolsActivity.class, R.id.mycommonutilty);
		a.findViewById(R.id.tv_wsmb).performClick();
		assertEquals("10", shadowOf(a).getNextStartedActivity().getStringExtra("type"));
		a.findViewById(R.id.tv_flzx).performClick();
		assertEquals(FalvZixunListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.tv_ajjd).performClick();
		assertEquals(AJJDListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.tv_sfks).performClick();// 司法考试：没有页面
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.back).performClick();
		// Back finishes the screen.
		assertTrue(a.isFinishing());
	}
}
