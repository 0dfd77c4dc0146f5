// Stand-in for the AMap location SDK: hands the requests on to android.location.LocationManager.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private static final String TAG = "LocationManagerProxy";

	private static LocationManagerProxy sInstance;

	private Context mAppContext;
	private LocationManager mLocationManager;
	private Map<AMapLocationListener, LocationListener> mListeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		mAppContext = context.getApplicationContext();
		mLocationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		// one per application: a new application (each test's) gets its own LocationManager
		if (sInstance == null || sInstance.mAppContext != context.getApplicationContext()) {
			sInstance = new LocationManagerProxy(context);
		}
		return sInstance;
	}

	/** "lbs" (AMap's network positioning) is the platform's network provider; other names pass as they are. */
	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		LocationListener platformListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}
		};
		String platformProvider = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		try {
			mLocationManager.requestLocationUpdates(platformProvider, minTime, minDistance, platformListener);
			mListeners.put(listener, platformListener);
		} catch (SecurityException | IllegalArgumentException e) {
			// As the SDK does, a missing permission or provider gives no fix instead of a crash.
			Log.e(TAG, "定位失败:" + e.getMessage());
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener platformListener = mListeners.remove(listener);
		if (platformListener != null) {
			mLocationManager.removeUpdates(platformListener);
		}
	}
}
