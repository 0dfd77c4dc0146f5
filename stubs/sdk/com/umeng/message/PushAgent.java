// Stand-in for the UMeng push SDK: registers nothing and receives nothing; it keeps the click handler the app sets.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent sInstance;

	private UmengNotificationClickHandler mClickHandler;

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent();
		}
		return sInstance;
	}

	public void enable() {
	}

	public void disable() {
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		mClickHandler = handler;
	}

	/** The handler a notification click goes to, as the SDK hands it one. */
	public UmengNotificationClickHandler getNotificationClickHandler() {
		return mClickHandler;
	}
}
