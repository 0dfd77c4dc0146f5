package com.vallelor.ms.commontools;

import android.content.Context;

import com.vallelor.ms.utils.SharedPreferencesHelper;

/**
 * Reads the app's preferences file, the one SharedPreferencesHelper writes.
 */
public class SharedPreferencesUtil {
	private SharedPreferencesHelper helper;

	public SharedPreferencesUtil(Context context) {
		helper = SharedPreferencesHelper.getInstance(context);
	}

	/**
	 * Unlike getStringValue, the caller chooses what an absent key yields.
	 */
	public String getString(String key, String defValue) {
		return helper.getString(key, defValue);
	}

	/** The value, or null when the key is absent. */
	public String getStringValue(String key) {
		return helper.getString(key, null);
	}
}
