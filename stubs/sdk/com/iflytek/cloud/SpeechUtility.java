// Stand-in for the iFlytek speech SDK: there is no speech engine to set up.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	/** No engine is there, so none is made (the SDK also answers null then). */
	public static SpeechUtility createUtility(Context context, String params) {
		return null;
	}
}
