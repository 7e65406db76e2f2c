/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi): not served by any registry. An inflatable
 * View (a TextView) that shows what its BaiduMap holds as text instead of drawing a map.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MapView extends TextView {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty here, where the SDK's MapView resumes, pauses and frees its map rendering in these.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
