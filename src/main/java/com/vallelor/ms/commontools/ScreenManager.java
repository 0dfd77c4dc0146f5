package com.vallelor.ms.commontools;

import android.content.Context;

import com.vallelor.ms.utils.SharedPreferencesHelper;

public class ScreenManager {

	/** The night-mode setting (the "night" key UserManager keeps). */
	public static boolean isScreenNight(Context context) {
		// false when the key was never written.
		return SharedPreferencesHelper.getInstance(context).getBoolean("night", false);
	}
}
