/*
 * Stand-in for the Baidu navi SDK (com.baidu.navisdk): not served by any registry. Builds the
 * guidance view for the guidance activity from the config Bundle of
 * BaiduNaviManager.launchNavigator and follows that activity's lifecycle.
 */
package com.baidu.navisdk.ui.routeguide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.navisdk.ui.routeguide.a.c;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.subview.i;

public class BNavigator {
	private static final BNavigator instance = new BNavigator();

	public static BNavigator getInstance() {
		return instance;
	}

	public View init(Activity activity, Bundle config) {
		if (config == null) {
			config = new Bundle();
		}
		BNavConfig.pRGLocateMode = config.getInt(BNavConfig.KEY_LOCATE_MODE, 1);
		RouteGuideFSM.getInstance().setCurrentState(RouteGuideFSM.STATE_CAR3D);
		return new i(activity, config);
	}

	public void onResume() {
		c.a().k();
		c.a().a(5000);
	}

	public void onPause() {
		c.a().k();
	}

	public void onDestroy() {
		c.a().a((View) null);
	}

	/** Ends the guidance. */
	public void onBackPressed() {
		c.a().a((View) null);
		RouteGuideFSM.getInstance().setCurrentState(null);
	}
}
