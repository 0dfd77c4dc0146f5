// Stand-in for the AMap location SDK: a fix from android.location.LocationManager.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}

	/** A platform fix carries no address; callers reverse-geocode it. */
	public String getCity() {
		return "";
	}

	/** A platform fix carries no address; callers reverse-geocode it. */
	public String getProvince() {
		return "";
	}
}
