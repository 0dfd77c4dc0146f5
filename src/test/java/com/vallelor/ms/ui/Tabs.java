package com.vallelor.ms.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.vallelor.ms.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test helper: a tab of the main screen opened, a row or tile tapped, and the screen it opens built from its intent. */
public final class Tabs {

	private Tabs() {
	}

	/** The main screen with its me tab (我的) tapped at once, before the first notice poll answers. */
	public static MainActivity me() {
		return main(R.id.main_tab_user);
	}

	/** The main screen with its tools tab (工具) tapped. */
	public static MainActivity tools() {
		return main(R.id.main_tab_discuz);
	}

	private static MainActivity main(int tab) {
		// The screen is only created here, so the tab click lands before start and resume.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity main = controller.get();
		main.findViewById(tab).performClick();
		// Starting and resuming after the click is what makes the tab selected before the first
		// notice poll answers.
		controller.start().postCreate(null).resume().visible();
		shadowOf(Looper.getMainLooper()).idle();
		// Drops the intents started during startup, so next() sees the one the tapped row starts.
		shadowOf(main).clearNextStartedActivities();
		return main;
	}

	/** A row of the me tab. */
	public static <T extends Activity> T open(Class<T> screen, int row) {
		return open(me(), screen, row);
	}

	public static <T extends Activity> T open(MainActivity main, Class<T> screen, int row) {
		main.findViewById(row).performClick();
		return next(main, screen);
	}

	/** The screen that an activity started last, built from its intent. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails at once if the tap opened another screen. If nothing was started, the intent is
		// null and this throws.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
