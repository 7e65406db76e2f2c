/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi): not served by any registry. Where the map
 * looks (centre and zoom); no tiles are drawn, so BaiduMap only needs to know that one was set.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

	MapStatus() {
	}

	public static class Builder {

		public Builder zoom(float zoom) {
			return this;
		}

		public Builder target(LatLng target) {
			return this;
		}

		public MapStatus build() {
			return new MapStatus();
		}
	}
}
