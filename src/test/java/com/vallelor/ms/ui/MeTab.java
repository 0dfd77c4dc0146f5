package com.vallelor.ms.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.vallelor.ms.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test helper: the me tab (我的) of the main screen opened, a row tapped, and the screen it opens built from its intent. */
public final class MeTab {

	private MeTab() {
	}

	/** The main screen with its me tab tapped at once, before the first notice poll answers. */
	public static MainActivity main() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity main = controller.get();
		main.findViewById(R.id.main_tab_user).performClick();
		controller.start().postCreate(null).resume().visible();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(main).clearNextStartedActivities();
		return main;
	}

	public static <T extends Activity> T open(Class<T> screen, int row) {
		return open(main(), screen, row);
	}

	public static <T extends Activity> T open(MainActivity main, Class<T> screen, int row) {
		main.findViewById(row).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
