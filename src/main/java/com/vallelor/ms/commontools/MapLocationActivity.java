/*
 * Shows an AMap map with two draggable markers placed at coordinates taken from the launching
 * Intent. `onCreate` reads lon1/lat1/lon2/lat2 (each defaulting to 0) and an address, which is
 * only logged. It must call `mapView.onCreate` before `getMap`. The lifecycle methods forward
 * resume, pause and destroy to the `MapView`.
 */
package com.vallelor.ms.commontools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.vallelor.ms.R;

public class MapLocationActivity extends Activity implements View.OnClickListener {
	private MapView mapView;
	private AMap aMap;// 地图控制器对象
	private static final String TAG = "MapLocationActivity";
	String   layer="";
	double lon1, lat1, lon2, lat2;
	String address;
	private LatLng marker1;
	private LatLng marker2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map_activity);
		Intent intent = getIntent();
		lon1 = intent.getDoubleExtra("lon1", 0);
		lat1 = intent.getDoubleExtra("lat1", 0);
		lon2 = intent.getDoubleExtra("lon2", 0);
		lat2 = intent.getDoubleExtra("lat2", 0);
		address = intent.getStringExtra("address");
		// `LatLng` takes latitude first, so each pair is passed as (lat, lon), the reverse of the
		// extras' order.
		marker1 = new LatLng(lat1, lon1);// 构造第一个Marker坐标
		marker2 = new LatLng(lat2, lon2);// 构造第二个Marker坐标
		Log.i(TAG, "lat1:" + lat1 + ",lon1:" + lon1);
		Log.i(TAG, "地址:" + address + " lon2:" + lon2 + ",lat2" + lat2);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须调用
		aMap = mapView.getMap();

		addMarkersToMap();// 往地图上添加marker
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();// 地图随界面恢复
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();// 地图随界面暂停
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();// 界面销毁时释放地图
	}

	/**
	 * 在地图添加Marker
	 */
	private void addMarkersToMap() {
		drawMarkers();
	}

	/**
	 * 往地图上添加两个可拖动的marker
	 */
	public void drawMarkers() {
		
		// `defaultMarker` takes a hue in degrees from 0 to 360, so 210 and 240 give the two
		// markers different colours.
		aMap.addMarker(new MarkerOptions().position(marker1).title("marker")
				.icon(BitmapDescriptorFactory.defaultMarker(210.0F))
				.perspective(true).draggable(true));
		aMap.addMarker(new MarkerOptions().position(marker2).title("Marker2 ")
				.perspective(true).draggable(true)
				.icon(BitmapDescriptorFactory.defaultMarker(240.0F)));
	}

	@Override
	public void onClick(View v) {

	}
}
