// Stand-in for the UMeng update SDK: the update check finds no update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	/** UpdateStatus.No of the SDK: the server has no newer version. */
	private static final int NO_UPDATE = 1;

	private static UmengUpdateListener sUpdateListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
		if (sUpdateListener != null) {
			sUpdateListener.onUpdateReturned(NO_UPDATE, null);
		}
	}

	public static void forceUpdate(Context context) {
		update(context);
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sUpdateListener = listener;
	}

	/** No update dialog is ever shown, so no button is ever reported. */
	public static void setDialogListener(UmengDialogButtonListener listener) {
	}
}
