/*
 * Stand-in for the Baidu navi SDK (com.baidu.navisdk): not served by any registry. The guidance
 * view, built from the config Bundle: the route as text (tag "route"), a status line (tag
 * "status") and the controls (tag "controls") holding the locate button (tag "locate") whose click
 * runs the SDK's own listener l. No map is drawn; each branch of l changes the status text.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.a.c;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;

import java.util.Locale;

public class i extends LinearLayout {
	private final TextView status;

	public i(Context context, Bundle config) {
		super(context);
		setOrientation(VERTICAL);
		TextView route = new TextView(context);
		route.setTag("route");
		route.setText(String.format(Locale.US, "%s (%.5f,%.5f) → %s (%.5f,%.5f)",
				config.getString(BNavConfig.KEY_START_NAME), config.getDouble(BNavConfig.KEY_START_LAT),
				config.getDouble(BNavConfig.KEY_START_LNG), config.getString(BNavConfig.KEY_END_NAME),
				config.getDouble(BNavConfig.KEY_END_LAT), config.getDouble(BNavConfig.KEY_END_LNG)));
		addView(route);
		status = new TextView(context);
		status.setTag("status");
		status.setText("导航中");
		addView(status);
		LinearLayout controls = new LinearLayout(context);
		controls.setTag("controls");
		Button locate = new Button(context);
		locate.setTag("locate");
		locate.setText("定位");
		locate.setOnClickListener(new l(this, context));
		controls.addView(locate);
		addView(controls);
		c.a().a(controls);
		// a tap on the guidance view brings the controls back
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				c.a().k();
				c.a().a(5000);
			}
		});
	}

	static void access$4100(i view, Context context) {
		view.status.setText("已回到车辆位置");
	}

	static void access$5700(i view, Context context) {
		view.status.setText("正在重新定位");
	}

	/** Leaves the space search and goes back to route guidance. */
	void j() {
		RouteGuideFSM.getInstance().setCurrentState(RouteGuideFSM.STATE_CAR3D);
		status.setText("已退出周边搜索");
	}
}
