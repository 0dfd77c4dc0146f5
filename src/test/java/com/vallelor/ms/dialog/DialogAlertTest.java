package com.vallelor.ms.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 注册成功等提示：调用者在onCancel里继续，所以“确定”要cancel对话框 */
@RunWith(RobolectricTestRunner.class)
public class DialogAlertTest {

	private int cancels;

	@Test
	public void okButtonCancelsTheDialog() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DialogAlert alert = new DialogAlert(activity, "注册提示", "注册成功，已成功登陆！");
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancels++;
			}
		});
		alert.show();
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, cancels);
		assertFalse(alert.isShowing());
	}
}
