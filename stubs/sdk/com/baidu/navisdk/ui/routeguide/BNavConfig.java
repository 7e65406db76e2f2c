/*
 * Stand-in for the Baidu navi SDK (com.baidu.navisdk): not served by any registry. The keys of
 * the guidance config Bundle, and the locate mode of the running guidance (2: the car's own
 * position, as the locate button reads it).
 */
package com.baidu.navisdk.ui.routeguide;

public class BNavConfig {
	public static final String KEY_START_LAT = "start_lat";
	public static final String KEY_START_LNG = "start_lng";
	public static final String KEY_START_NAME = "start_name";
	public static final String KEY_END_LAT = "end_lat";
	public static final String KEY_END_LNG = "end_lng";
	public static final String KEY_END_NAME = "end_name";
	public static final String KEY_LOCATE_MODE = "locate_mode";

	public static int pRGLocateMode = 1;
}
