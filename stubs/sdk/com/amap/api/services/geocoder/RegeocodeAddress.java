// Stand-in for the AMap search SDK: the address found for a coordinate.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

	private String province;
	private String city;

	public RegeocodeAddress(String province, String city) {
		this.province = province;
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}
