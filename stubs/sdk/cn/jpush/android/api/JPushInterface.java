/*
 * Stand-in for the JPush Android SDK (cn.jpush.android.api): not served by any registry. There
 * is no push server here, so no device is ever registered and the registration id stays "".
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	private static final String TAG = "JPushInterface";
	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/**
	 * Only logs, and only in debug mode, where the real SDK's init starts its push service.
	 */
	public static void init(Context context) {
		if (debugMode) {
			Log.d(TAG, "init " + context.getPackageName() + ": no push server, not registered");
		}
	}

	public static String getRegistrationID(Context context) {
		return "";
	}
}
