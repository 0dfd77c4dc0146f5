package com.vallelor.ms.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** 获取验证码后的60秒倒计时：到点才通知结束，按钮在结束时恢复 */
@RunWith(RobolectricTestRunner.class)
public class CountdownViewTest {

	private int ends;

	@Test
	public void endsOnceAfterSixtySeconds() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CountdownView cv = new CountdownView(activity, null);
		cv.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
			@Override
			public void onEnd(CountdownView v) {
				ends++;
			}
		});
		cv.start(60 * 1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(0, ends);
		assertEquals("30秒", cv.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertEquals(0, ends);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, ends);
		assertEquals("0秒", cv.getText().toString());
	}
}
