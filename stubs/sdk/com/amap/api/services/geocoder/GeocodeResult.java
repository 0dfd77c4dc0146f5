// Stand-in for the AMap search SDK: the answer to a geocode request.
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {

	private List<GeocodeAddress> addressList;

	public GeocodeResult(List<GeocodeAddress> addressList) {
		this.addressList = addressList;
	}

	public List<GeocodeAddress> getGeocodeAddressList() {
		return addressList;
	}
}
