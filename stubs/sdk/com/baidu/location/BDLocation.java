/*
 * Stand-in for the Baidu location SDK (com.baidu.location): not served by any registry. One fix,
 * as LocationClient builds it from Android's own location service.
 */
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String city;

	/**
	 * Package-private here, where the SDK's BDLocation has a public constructor and setters.
	 */
	BDLocation(double latitude, double longitude, float radius, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getCity() {
		return city;
	}
}
