/*
 * Stand-in for the Baidu navi SDK (com.baidu.navisdk): not served by any registry. No route is
 * computed: initEngine only marks the engine ready, and launchNavigator puts the route and the
 * locate mode into the config Bundle (keys in BNavConfig) that the guidance screen shows; the
 * travel mode and the real-GPS flag are not used.
 */
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.navisdk.ui.routeguide.BNavConfig;

public class BaiduNaviManager {
	private static final BaiduNaviManager instance = new BaiduNaviManager();
	private boolean engineReady;

	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	/** The last argument is the navi service key; none is needed here (callers pass null). */
	public void initEngine(Activity activity, String sdcardDir, BNaviEngineManager.NaviEngineInitListener listener,
			String key) {
		// sdcardDir is ignored and both callbacks run before this returns, where the SDK loads its
		// engine data from that directory.
		if (listener != null) {
			listener.engineInitStart();
		}
		engineReady = true;
		if (listener != null) {
			listener.engineInitSuccess();
		}
	}

	public void launchNavigator(Activity activity, double startLat, double startLng, String startName, double endLat,
			double endLng, String endName, int mode, boolean realGps, int locateMode,
			OnStartNavigationListener listener) {
		if (!engineReady) {
			// no engine data: the app is sent to the downloader
			listener.onJumpToDownloader();
			return;
		}
		Bundle config = new Bundle();
		config.putDouble(BNavConfig.KEY_START_LAT, startLat);
		config.putDouble(BNavConfig.KEY_START_LNG, startLng);
		config.putString(BNavConfig.KEY_START_NAME, startName);
		config.putDouble(BNavConfig.KEY_END_LAT, endLat);
		config.putDouble(BNavConfig.KEY_END_LNG, endLng);
		config.putString(BNavConfig.KEY_END_NAME, endName);
		config.putInt(BNavConfig.KEY_LOCATE_MODE, locateMode);
		listener.onJumpToNavigator(config);
	}
}
