/*
 * Launches the app the way a device would, inside Robolectric with native graphics so views draw
 * real pixels. It finds the package's launcher activities in the manifest, keeps the one whose
 * class lies under the package chosen by the launcher system property, and builds it. For up to
 * four screens it lets six seconds of looper time pass, prints the visible texts, saves a 480 by
 * 800 PNG and follows the activity the screen started. A guide screen that started nothing is
 * paged to its end and its enter button tapped.
 */
package com.vallelor.ms;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallelor.ms.guide.GuideActivity;

/**
 * The start command (README): runs the app in Robolectric as its host. The server is up, the launcher
 * activity named by -Dlauncher (dalnolia or vallelor) is created from the manifest through the
 * Application class, the main looper is advanced past the splash, and each screen reached is printed
 * and written as a screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Device.serverUp();
		String launcher = System.getProperty("launcher", "vallelor");
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.dalnolia.lawprotector");
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		String name = null;
		for (ResolveInfo info : found) {
			// If more than one launcher matches the prefix, the last one found is used.
			if (info.activityInfo.name.startsWith("com." + launcher + ".")) {
				name = info.activityInfo.name;
			}
		}
		if (name == null) {
			throw new IllegalArgumentException("no launcher of " + launcher);
		}
		// The class is set explicitly so the launch intent names exactly the chosen activity.
		Intent intent = new Intent(main).setClassName("com.dalnolia.lawprotector", name);
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
				.setup().get();
		// Stops after four screens, or earlier when a screen starts nothing or starts an intent
		// with no component.
		for (int screen = 1; screen <= 4 && activity != null; screen++) {
			// Six seconds of looper time lets timers and server answers run before the screen is
			// captured.
			Device.run(6000);
			show(screen, activity);
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null && activity instanceof GuideActivity) {
				// a first start: the user pages through the guide and taps its enter button
				((ViewPager) activity.findViewById(R.id.lead_viewpager)).setCurrentItem(2);
				Device.run(500);
				activity.findViewById(R.id.lead_enter).performClick();
				System.out.println("(guide paged to its last page, enter tapped)");
				next = shadowOf(activity).getNextStartedActivity();
			}
			if (next == null || next.getComponent() == null) {
				break;
			}
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
		}
	}

	private static void show(int screen, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder text = new StringBuilder();
		texts(root, text);
		System.out.println("== screen " + screen + ": " + activity.getClass().getName());
		System.out.println(text);
		// Measures and lays out the decor view at exactly 480 by 800 before drawing, matching the
		// bitmap's size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Files are named by launcher and screen number, e.g. target/start-vallelor-2.png for the
		// second screen with the default launcher.
		File file = new File("target/start-" + System.getProperty("launcher", "vallelor") + "-" + screen + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("(screenshot " + file + ")");
	}

	private static void texts(View view, StringBuilder out) {
		// A view that is not visible is skipped together with its whole subtree, so hidden parts
		// add no text.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Each non-empty text is appended as " [text]", in depth-first order of the view tree.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
