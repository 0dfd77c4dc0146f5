/*
 * Counts down in whole seconds: start cancels any running timer and begins a CountDownTimer with
 * one-second ticks, and onFinish shows zero and then notifies the listener if one is set.
 */
package com.vallelor.ms.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时控件：start(毫秒)后每秒显示剩余秒数，结束时通知OnCountdownEndListener。
 */
public class CountdownView extends TextView {

	private CountDownTimer mTimer;
	private OnCountdownEndListener mOnCountdownEndListener;

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start(long millis) {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new CountDownTimer(millis, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up, so 4300 ms left shows 5秒 and exactly 4000 ms shows 4秒.
				setText((millisUntilFinished + 999) / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				setText("0秒");
				if (mOnCountdownEndListener != null) {
					mOnCountdownEndListener.onEnd(CountdownView.this);
				}
			}
		};
		mTimer.start();
	}

	public void setOnCountdownEndListener(OnCountdownEndListener listener) {
		mOnCountdownEndListener = listener;
	}

	public interface OnCountdownEndListener {
		void onEnd(CountdownView cv);
	}
}
