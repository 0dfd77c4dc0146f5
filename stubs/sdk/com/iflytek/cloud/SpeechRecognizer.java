// Stand-in for the iFlytek speech SDK: no recogniser is there; set-up reports so through the InitListener.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInit(ErrorCode.ERROR_COMPONENT_NOT_INSTALLED);
			}
		});
		return new SpeechRecognizer();
	}

	public void setParameter(String key, String value) {
	}

	public void cancel() {
	}

	public void destroy() {
	}
}
