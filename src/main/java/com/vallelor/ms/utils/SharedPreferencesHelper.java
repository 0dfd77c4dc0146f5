/*
 * Wraps the private preferences file named by NAME; each getInstance call builds a new wrapper,
 * but Android hands each one the same SharedPreferences for that name, so all see the same values.
 */
package com.vallelor.ms.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences file (user, location, boot-ad and settings keys).
 */
public class SharedPreferencesHelper {
	private static final String NAME = "vallelor";
	private SharedPreferences sp;

	private SharedPreferencesHelper(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferencesHelper getInstance(Context context) {
		return new SharedPreferencesHelper(context);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	/** The value, or "" when the key is absent. */
	public String getStringValue(String key) {
		return sp.getString(key, "");
	}

	public void putStringValue(String key, String value) {
		// commit() writes synchronously and its result is ignored; each put or remove is its own
		// edit, so several keys are not saved together.
		sp.edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void putIntValue(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putBooleanValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void remove(String key) {
		sp.edit().remove(key).commit();
	}
}
