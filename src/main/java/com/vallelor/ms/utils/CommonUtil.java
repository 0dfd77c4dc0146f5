package com.vallelor.ms.utils;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.vallelor.ms.R;

public class CommonUtil {

	/** The customer-service phone and the iFlytek and WeChat app ids, set in res/values. */
	public static ThirdKey getThirdKey(Context context) {
		return new ThirdKey(context.getString(R.string.third_xunfeiappid),
				context.getString(R.string.third_wxappid),
				context.getString(R.string.third_kefuphone));
	}

	/** Screen width and height in pixels. */
	public static int[] getDeviceWH(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Pixels of the current orientation, so width and height swap when the screen turns.
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static boolean sdCardIsAvailable() {
		// A read-only mount reports a different state and gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Great-circle distance in km, two decimals. */
	public static double GetShortDistance(double lat1, double lon1, double lat2, double lon2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lon1) - Math.toRadians(lon2);
		// Haversine formula on a sphere of radius 6378.137 km. Example: (0, 0) to (0, 1) gives
		// about 111.32.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		s = s * 6378.137;
		// Rounds to two decimals: 12.3456 → 1234.56 → 1235 → 12.35.
		return Math.round(s * 100) / 100.0;
	}
}
