/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi): not served by any registry. A renderer: no
 * tiles are drawn; once the location layer is on and both the own position and the map status are
 * set, the MapView shows the own position as text ("我的位置 lat,lng").
 */
package com.baidu.mapapi.map;

import java.util.Locale;

public class BaiduMap {
	private final MapView view;
	private boolean myLocationEnabled;
	private MyLocationData myLocation;
	private MapStatus status;

	BaiduMap(MapView view) {
		this.view = view;
	}

	/** Nothing is drawn, so the type of map does not matter. */
	public void setMapType(int type) {
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		show();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocation = data;
		show();
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.status;
		show();
	}

	private void show() {
		if (myLocationEnabled && myLocation != null && status != null) {
			view.setText(String.format(Locale.US, "我的位置 %.2f,%.2f", myLocation.latitude, myLocation.longitude));
		} else {
			view.setText("");
		}
	}
}
