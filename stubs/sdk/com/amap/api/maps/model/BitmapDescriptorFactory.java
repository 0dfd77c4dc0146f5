// Stand-in for the AMap map SDK: makes marker icons (never drawn).
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor();
	}
}
