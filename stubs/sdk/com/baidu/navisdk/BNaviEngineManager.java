/*
 * Stand-in for the Baidu navi SDK (com.baidu.navisdk): not served by any registry. Holds the
 * callback of BaiduNaviManager.initEngine.
 */
package com.baidu.navisdk;

public class BNaviEngineManager {

	public interface NaviEngineInitListener {
		void engineInitSuccess();

		void engineInitStart();

		void engineInitFail();
	}
}
