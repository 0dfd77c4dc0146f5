// Stand-in for the AMap map SDK: a marker icon (never drawn).
package com.amap.api.maps.model;

public class BitmapDescriptor {
}
