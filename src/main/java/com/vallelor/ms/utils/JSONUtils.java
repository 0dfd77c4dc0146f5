package com.vallelor.ms.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads one key of a JSON object, given as text or as a JSONObject. Each getter gives its default
 * for null or malformed input and for a missing key; getString gives an array or object value as
 * its JSON text.
 */
public class JSONUtils {

	/**
	 * Null, malformed or non-object text gives null, which every caller turns into its default.
	 */
	private static JSONObject parse(String json) {
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getString(JSONObject json, String key, String defaultValue) {
		// isNull also catches a JSON null, which optString would return as the text "null".
		if (json == null || key == null || json.isNull(key)) {
			return defaultValue;
		}
		return json.optString(key, defaultValue);
	}

	public static String getString(String json, String key, String defaultValue) {
		return getString(parse(json), key, defaultValue);
	}

	public static int getInt(JSONObject json, String key, int defaultValue) {
		if (json == null || key == null) {
			return defaultValue;
		}
		// optInt coerces numeric strings, so "2" gives 2. Non-numeric values give the default.
		return json.optInt(key, defaultValue);
	}

	public static JSONObject getJSONObject(JSONObject json, String key, JSONObject defaultValue) {
		if (json == null || key == null) {
			return defaultValue;
		}
		// A string that merely contains JSON text is not an object here and gives the default.
		JSONObject o = json.optJSONObject(key);
		return o == null ? defaultValue : o;
	}

	public static JSONObject getJSONObject(String json, String key, JSONObject defaultValue) {
		return getJSONObject(parse(json), key, defaultValue);
	}

	public static JSONArray getJSONArray(String json, String key, JSONArray defaultValue) {
		JSONObject o = parse(json);
		if (o == null || key == null) {
			return defaultValue;
		}
		JSONArray a = o.optJSONArray(key);
		return a == null ? defaultValue : a;
	}
}
