/*
 * Forwards each activity lifecycle step to the BNavigator singleton. When pausing or destroying it
 * calls the singleton before super, and when resuming it calls it after super.
 */
package com.Tool;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.navisdk.ui.routeguide.BNavigator;

/**
 * 导航界面: shows the guidance view the navi SDK builds from the config Bundle it hands to
 * OnStartNavigationListener.onJumpToNavigator (the intent's extras). Back leaves the guidance.
 */
public class BNavigatorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(BNavigator.getInstance().init(this, getIntent().getExtras()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		BNavigator.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		BNavigator.getInstance().onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		BNavigator.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		BNavigator.getInstance().onBackPressed();
		// finish runs after the SDK has handled back, so back always closes this screen.
		finish();
	}
}
