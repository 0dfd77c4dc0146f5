// Stand-in for the AMap map SDK: the map controller; markers are not drawn.
package com.amap.api.maps;

import com.amap.api.maps.model.MarkerOptions;

public class AMap {

	public void addMarker(MarkerOptions options) {
	}
}
