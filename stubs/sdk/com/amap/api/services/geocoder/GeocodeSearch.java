// Stand-in for the AMap search SDK: hands the requests on to android.location.Geocoder (worker thread, answers on the main thread).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

	private static final String TAG = "GeocodeSearch";

	public static final String AMAP = "autonavi";

	/** The SDK's codes: 0 success, 27 network failure. */
	private static final int CODE_SUCCESS = 0;
	private static final int CODE_NETWORK_ERROR = 27;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private Geocoder mGeocoder;
	private OnGeocodeSearchListener mListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public GeocodeSearch(Context context) {
		mGeocoder = new Geocoder(context);
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		mListener = listener;
	}

	/** Coordinate to address: province from the admin area, city from the locality of the first match. */
	public void getFromLocationAsyn(final RegeocodeQuery query) {
		new Thread() {
			@Override
			public void run() {
				String province = null, city = null;
				int code = CODE_SUCCESS;
				try {
					List<Address> list = mGeocoder.getFromLocation(query.getPoint().getLatitude(),
							query.getPoint().getLongitude(), 1);
					if (list != null && !list.isEmpty()) {
						province = list.get(0).getAdminArea();
						city = list.get(0).getLocality();
					}
				} catch (IOException e) {
					Log.e(TAG, "逆地理编码失败:" + e.getMessage());
					code = CODE_NETWORK_ERROR;
				}
				final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(province, city));
				final int rCode = code;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mListener.onRegeocodeSearched(result, rCode);
					}
				});
			}
		}.start();
	}

	/** Name to coordinates: every match the Geocoder gives. */
	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		if (Build.VERSION.SDK_INT >= 33) {
			// From API 33 the blocking form waits for this listener form, which is what Robolectric answers.
			mGeocoder.getFromLocationName(query.getLocationName(), 10, new Geocoder.GeocodeListener() {
				@Override
				public void onGeocode(List<Address> list) {
					answer(list, CODE_SUCCESS);
				}

				@Override
				public void onError(String message) {
					Log.e(TAG, "地理编码失败:" + message);
					answer(null, CODE_NETWORK_ERROR);
				}
			});
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					answer(mGeocoder.getFromLocationName(query.getLocationName(), 10), CODE_SUCCESS);
				} catch (IOException e) {
					Log.e(TAG, "地理编码失败:" + e.getMessage());
					answer(null, CODE_NETWORK_ERROR);
				}
			}
		}.start();
	}

	/** Every match as a GeocodeAddress, delivered on the main thread. */
	private void answer(List<Address> list, final int rCode) {
		List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();
		if (list != null) {
			for (Address address : list) {
				addresses.add(new GeocodeAddress(new LatLonPoint(address.getLatitude(), address.getLongitude())));
			}
		}
		final GeocodeResult result = new GeocodeResult(addresses);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onGeocodeSearched(result, rCode);
			}
		});
	}
}
