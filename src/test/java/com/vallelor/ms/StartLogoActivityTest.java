/*
 * Checks the splash's first-start and later-start paths and its boot ad against the running
 * server. The first test presets a different base domain and lets the splash's domain lookup
 * replace it. It follows the first start into the three-page guide, enters from its last page, and
 * checks that the first-start flag is cleared so the next splash goes straight to the main screen.
 * The second test lets the main screen download the ad image, then checks that skipping starts the
 * main screen once and that tapping the ad opens its thread.
 */
package com.vallelor.ms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.vallelor.ms.guide.GuideActivity;
import com.vallelor.ms.ui.MainActivity;
import com.vallelor.ms.ui.ThreadContentActivity;
import com.vallelor.ms.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** 启动页：域名查询；第一次启动进引导页（三页，进入后不再显示），以后直接进主界面；启动广告跳过或打开帖子 */
@RunWith(RobolectricTestRunner.class)
public class StartLogoActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void firstStartShowsGuideLaterStartsGoStraightToMain() throws Exception {
		Device.serverUp();
		// A value other than the expected one, so the assertion below can only pass if the lookup
		// replaced it.
		TieXueAndroidApplication.BASE_DOMAIN_ZX = "148365.com/";
		// Only created, not started, so the sleep below lets the server's answer arrive before the
		// main looper has handled it.
		ActivityController<StartLogoActivity> created = Robolectric.buildActivity(StartLogoActivity.class).create();
		Thread.sleep(3000);// 回答已到、主线程还没处理时回收垃圾，回答不丢
		System.gc();
		StartLogoActivity splash = created.start().resume().visible().get();
		assertTrue(Device.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null));
		assertEquals("dalnolia.com.cn/", TieXueAndroidApplication.BASE_DOMAIN_ZX);
		Intent guideIntent = shadowOf(splash).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
		// 没等到定位就关掉的启动页不再收定位
		created.pause().stop().destroy();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(new Location(LocationManager.NETWORK_PROVIDER));
		Device.run(200);
		// The destroyed splash did not store the location's latitude.
		assertEquals("", SharedPreferencesHelper.getInstance(app).getString("lat", ""));

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.lead_viewpager);
		// The guide has three pages, so item 2 is the last.
		assertEquals(3, pages.getAdapter().getCount());
		pages.setCurrentItem(2);
		Device.run(300);
		// Moving to the last page sets the page indicator to its third drawable.
		assertEquals(R.drawable.lead_indicator3, shadowOf(((ImageView) guide.findViewById(R.id.lead_indicator))
				.getDrawable()).getCreatedFromResId());
		guide.findViewById(R.id.lead_enter).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
		// Read with a default of true, so false here means entering from the guide stored the
		// flag.
		assertFalse(SharedPreferencesHelper.getInstance(app).getBoolean("isFirstIn", true));

		StartLogoActivity later = Robolectric.buildActivity(StartLogoActivity.class).setup().get();
		// With the flag stored, this splash starts the main screen, not the guide.
		assertTrue(Device.runUntil(() -> shadowOf(later).peekNextStartedActivity() != null));
		assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bootAdSkipGoesToMainOnceAdTapOpensItsThread() throws Exception {
		Device.serverUp();
		// Marks the guide as already seen so every splash in this test goes toward the main
		// screen.
		SharedPreferencesHelper.getInstance(app).putBooleanValue("isFirstIn", false);
		// 主界面取广告信息并下载图片
		Robolectric.buildActivity(MainActivity.class).setup();
		// Waits for the image file the main screen downloads to the splash's ad path.
		assertTrue(Device.runUntil(() -> new File(StartLogoActivity.filepath).exists()));

		StartLogoActivity skipped = Robolectric.buildActivity(StartLogoActivity.class).setup().get();
		assertEquals(View.VISIBLE, skipped.findViewById(R.id.iv_jump).getVisibility());
		skipped.findViewById(R.id.iv_jump).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
		Device.run(1500);// 渐入1.5秒+3秒过后不再跳第二次
		// The splash's own timer does not start a second main screen after the skip.
		assertNull(shadowOf(skipped).getNextStartedActivity());

		StartLogoActivity tapped = Robolectric.buildActivity(StartLogoActivity.class).setup().get();
		tapped.findViewById(R.id.iv_bootpage).performClick();
		Intent open = shadowOf(tapped).getNextStartedActivity();
		assertEquals(ThreadContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1001, open.getIntExtra("threadid", 0));
		// Opening the ad's thread also closes the splash.
		assertTrue(tapped.isFinishing());
	}
}
