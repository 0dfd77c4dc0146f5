/*
 * Checks the settings screen against the stores the rest of the app reads. Each switch tap must
 * land in the config preferences or in UserManager, the word-size dialog must write a size and its
 * label, and the feedback row must start its screen. A second test reaches settings from the me
 * tab of a logged-in main screen, logs out, and expects the main screen to show its logged-out
 * layout.
 */
package com.vallelor.ms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vallelor.ms.Device;
import com.vallelor.ms.R;
import com.vallelor.ms.assistant.UserManager;

/** 设置: the switches the app reads, word size, feedback, log out */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Before
	public void setUp() {
		Device.serverUp();
	}

	@Test
	public void switchesAreStoredWhereTheAppReadsThem() {
		SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// No user is stored yet, so the log-out button stays hidden.
		assertEquals(View.GONE, set.findViewById(R.id.btn_logout).getVisibility());
		set.findViewById(R.id.cb_push).performClick();
		set.findViewById(R.id.cb_jpush).performClick();
		set.findViewById(R.id.cb_imageshow).performClick();
		set.findViewById(R.id.cb_night).performClick();
		// The push switches are read back with a default of true, so false proves each tap both
		// flipped and stored the value.
		SharedPreferences config = set.getSharedPreferences("config", Context.MODE_PRIVATE);
		assertFalse(config.getBoolean("ispush", true));
		assertFalse(config.getBoolean("isJPush", true));
		UserManager um = UserManager.getUserManager(set);
		assertTrue(um.getUserSettingImage());
		assertTrue(um.getUserSettingNight());

		assertEquals("中", ((TextView) set.findViewById(R.id.tv_wordsize)).getText().toString());
		set.findViewById(R.id.rl_wordsize).performClick();
		// Item index 2 of the size list is stored as 3 and labelled 大.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
		assertEquals(3, um.getUserSettingWordSize());
		assertEquals("大", ((TextView) set.findViewById(R.id.tv_wordsize)).getText().toString());

		set.findViewById(R.id.rl_feedback).performClick();
		assertEquals(UserFeedBackActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logOutFromTheMeTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SeedLogin.as(main, 1);
		main.findViewById(R.id.main_tab_user).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Drops intents started while the tab opened, so the next one read is the settings screen.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.mysetting).performClick();
		final SettingActivity set = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		set.findViewById(R.id.btn_logout).performClick();
		assertTrue(Device.runUntil(() -> set.isFinishing()));
		assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
		assertNull(UserManager.getUserManager(set).getUser());
		// Runs posted main-thread work so the main screen can react to the log-out before its
		// views are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.linear_unlogin).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.relative_login).getVisibility());
	}
}
