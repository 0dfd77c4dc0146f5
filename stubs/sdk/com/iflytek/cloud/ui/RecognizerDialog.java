// Stand-in for the iFlytek speech SDK: the dictation dialog; with no recogniser there it shows nothing and reports the error.
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

public class RecognizerDialog {

	private RecognizerDialogListener mListener;

	public RecognizerDialog(Context context, InitListener listener) {
	}

	public void setListener(RecognizerDialogListener listener) {
		mListener = listener;
	}

	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onError(new SpeechError(ErrorCode.ERROR_COMPONENT_NOT_INSTALLED));
			}
		});
	}
}
