// Stand-in for the AMap search SDK: the answer to a reverse-geocode request.
package com.amap.api.services.geocoder;

public class RegeocodeResult {

	private RegeocodeAddress address;

	public RegeocodeResult(RegeocodeAddress address) {
		this.address = address;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
