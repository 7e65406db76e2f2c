/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi): not served by any registry. A point on the
 * map, given as the centre of a MapStatus; nothing reads it back, so it keeps nothing.
 */
package com.baidu.mapapi.model;

public class LatLng {

	/**
	 * Both values are dropped, where the SDK's LatLng keeps them in public fields.
	 */
	public LatLng(double latitude, double longitude) {
	}
}
