/*
 * Stand-in for the Baidu location SDK (com.baidu.location): not served by any registry.
 * Receives the fixes LocationClient reports.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
