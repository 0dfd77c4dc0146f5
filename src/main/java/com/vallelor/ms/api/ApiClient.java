package com.vallelor.ms.api;

import android.content.Context;

/**
 * Held by the application; no member of it is called.
 */
public class ApiClient {

	/**
	 * The context is not kept; constructing one does nothing else.
	 */
	public ApiClient(Context context) {
	}
}
