/*
 * Checks the feedback form. Input under ten characters only raises an alert, valid input is sent
 * and confirmed, and confirming closes the screen. The failure test takes the request sent under
 * FeedBack, cancels it, delivers a NoConnectionError itself, and then expects a network-error
 * alert and a hidden progress dialog.
 */
package com.vallelor.ms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.vallelor.ms.Device;
import com.vallelor.ms.R;

/** 意见反馈 (from the settings): at least 10 characters, then sent to the feedback address */
@RunWith(RobolectricTestRunner.class)
public class UserFeedBackActivityTest {

	/**
	 * Returns the message of the newest alert, or null when none has been shown yet.
	 */
	private static String latestAlert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	@Test
	public void feedbackIsSubmitted() throws Exception {
		Device.serverUp();
		final UserFeedBackActivity fb = Robolectric.buildActivity(UserFeedBackActivity.class).setup().get();
		((EditText) fb.findViewById(R.id.yijian_input)).setText(" 太短了 ");
		fb.findViewById(R.id.submitButton).performClick();
		assertEquals("请至少输入不少于10个字的意见！", latestAlert());

		((EditText) fb.findViewById(R.id.yijian_input)).setText("咨询列表希望能按地区筛选律师");
		((EditText) fb.findViewById(R.id.phone_email_input)).setText("13900000000");
		fb.findViewById(R.id.submitButton).performClick();
		assertTrue(Device.runUntil(() -> "意见反馈已提交！".equals(latestAlert())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(fb.isFinishing());
	}

	@Test
	public void failureWithoutNetworkClosesTheProgress() throws Exception {
		Device.serverUp();
		UserFeedBackActivity fb = Robolectric.buildActivity(UserFeedBackActivity.class).setup().get();
		((EditText) fb.findViewById(R.id.yijian_input)).setText("咨询列表希望能按地区筛选律师");
		fb.findViewById(R.id.submitButton).performClick();
		// MyListsTest.sending returns the request sent for FeedBack, so its error can be delivered
		// by hand before any answer arrives.
		Request<?> sent = MyListsTest.sending("FeedBack");
		sent.cancel();// no connection: no answer comes, the request fails
		sent.deliverError(new NoConnectionError());
		assertTrue(Device.runUntil(() -> "网络错误!".equals(latestAlert())));
		// mProgress is read by reflection, and it must be dismissed once the error is handled.
		assertFalse(((Dialog) ReflectionHelpers.getField(fb, "mProgress")).isShowing());
	}
}
