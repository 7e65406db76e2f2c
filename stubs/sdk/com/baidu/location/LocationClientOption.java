/*
 * Stand-in for the Baidu location SDK (com.baidu.location): not served by any registry. What
 * LocationClient is asked for: GPS or not, and whether the city is wanted. The mode, the
 * coordinate type and the device direction are taken and not used (see LocationClient).
 */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	boolean needAddress;

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}
}
