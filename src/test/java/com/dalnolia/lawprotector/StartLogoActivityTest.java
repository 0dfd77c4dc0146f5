/*
 * Runs the splash and main screens against the running server. One test feeds a network location
 * to the splash and waits for it to start the main screen. It then checks the stored coordinates,
 * the four tab labels and the first pager fragment, and that a splash destroyed before any
 * location arrives stores nothing. Other tests answer the ad-info call with an empty list, count
 * notice broadcasts before and after the main screen is destroyed, and check that the boot ad is
 * shown and opens its thread only while its end time has not passed.
 */
package com.dalnolia.lawprotector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.widget.RadioButton;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.vallelor.ms.Device;
import com.vallelor.ms.ui.SeedLogin;
import com.vallelor.ms.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** 法律卫士启动页：定位存下，3秒后或跳过时进主界面（四个tab）并关掉自己；启动广告只在有效期内显示 */
@RunWith(RobolectricTestRunner.class)
public class StartLogoActivityTest {

	/**
	 * The application whose location service, preferences and broadcast list the tests read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void splashStoresLocationThenMainWithFourTabs() throws Exception {
		Device.serverUp();
		StartLogoActivity splash = Robolectric.buildActivity(StartLogoActivity.class).setup().get();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(23.129);
		fix.setLongitude(113.264);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Waits, up to ten seconds of looper time, until the splash has started its next screen
		// before reading the coordinates it stored.
		assertTrue(Device.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null));
		SharedPreferencesHelper sph = SharedPreferencesHelper.getInstance(app);
		assertEquals("23.129", sph.getString("lat", ""));
		assertEquals("113.264", sph.getString("long", ""));

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Each label is followed by one space, so the four tabs read as four words with a trailing
		// space.
		String tabs = "";
		for (int id : new int[] { R.id.main_tab_home, R.id.main_tab_image, R.id.main_tab_discuz, R.id.main_tab_user }) {
			tabs += ((RadioButton) main.findViewById(id)).getText() + " ";
		}
		assertEquals("案例 新闻 工具 我的 ", tabs);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.my_app_main_viewpager + ":0") instanceof SearchWSFragment);

		// 没等到定位就关掉的启动页不再收定位
		sph.putStringValue("lat", "");
		// lat was cleared just above, so a value showing up after this location could only have
		// been stored by a splash that is already destroyed.
		Robolectric.buildActivity(StartLogoActivity.class).setup().pause().stop().destroy();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		Device.run(200);
		assertEquals("", sph.getString("lat", ""));
	}

	@Test
	public void bootPageAnswerWithoutPagesLeavesMainOpen() throws Exception {
		Device.serverUp();
		// Replaces the app's Volley queue: the ad-info request gets a success code with an empty
		// content list, and every other request fails as if offline.
		RequestQueue queue = Device.answering(request -> {
			if (request.getUrl().contains("GetAdInfo")) {
				return new NetworkResponse("{\"ret\":\"00000\",\"content\":[]}".getBytes());
			}
			throw new NoConnectionError();
		});
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Device.run(1000);
		// An empty ad list must not close the main screen.
		assertFalse(main.isFinishing());
		// Stops the swapped queue and puts the app's own queue back, so later requests use its
		// normal network again.
		Device.queueBack(queue);
	}

	@Test
	public void noticePollStopsWithTheMainScreen() throws Exception {
		Device.serverUp();
		// Logs in seed user 3 through a bare activity before the main screen is built.
		SeedLogin.as(Robolectric.buildActivity(Activity.class).create().get(), 3);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The first poll runs as the main screen comes up and must send exactly one notice
		// broadcast.
		assertTrue(Device.runUntil(() -> notices() == 1));
		// Destroying the screen must stop the poll thread that sleeps between rounds.
		main.pause().stop().destroy();
		assertTrue(Device.wakeSleeping(main.get()));// 每60秒取一次：这一分钟到了
		Device.run(1000);
		// Still one after the woken thread has had a second of looper time, so it did not
		// broadcast again.
		assertEquals(1, notices());
	}

	/**
	 * Counts only the broadcasts the app sent with the notice action; other broadcasts are
	 * ignored.
	 */
	private int notices() {
		int n = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			n += "com.dalnolia.lawprotector.action.APP_NOTICE".equals(i.getAction()) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void bootAdShownInsideItsWindowOnly() throws Exception {
		Device.serverUp();
		// 主界面取广告信息并下载图片
		Robolectric.buildActivity(MainActivity.class).setup();
		// The downloaded ad image is expected at this path under external storage.
		final File ad = new File(Environment.getExternalStorageDirectory(), "flfg/BootPage/bootpagead.png");
		assertTrue(Device.runUntil(() -> ad.exists()));

		StartLogoActivity splash = Robolectric.buildActivity(StartLogoActivity.class).setup().get();
		// With the ad inside its window, the skip button is shown.
		assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_jump).getVisibility());
		splash.findViewById(R.id.iv_bootpage).performClick();
		Intent open = shadowOf(splash).getNextStartedActivity();
		assertEquals(FlfgThreadContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1001, open.getIntExtra("threadid", 0));
		assertTrue(splash.isFinishing());
		// 跳过：进主界面，启动页关掉
		StartLogoActivity skipped = Robolectric.buildActivity(StartLogoActivity.class).setup().get();
		skipped.findViewById(R.id.iv_jump).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
		assertTrue(skipped.isFinishing());

		// 有效期已过：不显示广告，照常进主界面
		SharedPreferencesHelper.getInstance(app).putStringValue("EndTime", "2015-02-01 00:00:00");
		// EndTime was set just above to a time already past, so this splash must treat the ad as
		// expired.
		Activity expired = Robolectric.buildActivity(StartLogoActivity.class).setup().get();
		assertEquals(View.GONE, expired.findViewById(R.id.iv_jump).getVisibility());
		expired.findViewById(R.id.iv_bootpage).performClick();
		// Tapping the ad image then neither opens anything nor closes the splash.
		assertFalse(expired.isFinishing());
		// The splash still starts the main screen by itself once its wait runs out.
		assertTrue(Device.runUntil(() -> shadowOf(expired).peekNextStartedActivity() != null));
		assertEquals(MainActivity.class.getName(),
				shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
	}
}
