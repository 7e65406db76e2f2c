/*
 * Stand-in for the Baidu location SDK (com.baidu.location): not served by any registry. What
 * LocationClient is asked for: GPS or not, and whether the city is wanted.
 */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	boolean needAddress;
	LocationMode mode = LocationMode.Hight_Accuracy;
	String coorType = "gcj02";
	boolean needDeviceDirect;

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		this.needDeviceDirect = needDeviceDirect;
	}
}
