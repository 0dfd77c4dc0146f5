// Stand-in for the AMap search SDK: a geocode request (a place name within a city).
package com.amap.api.services.geocoder;

public class GeocodeQuery {

	private String locationName;

	public GeocodeQuery(String locationName, String city) {
		this.locationName = locationName;
	}

	public String getLocationName() {
		return locationName;
	}
}
