/*
 * Stand-in for the Baidu navi SDK (com.baidu.navisdk): not served by any registry. Auto-hiding
 * of the guidance controls: a(View) binds the controls, k() cancels a pending hide and shows them,
 * a(int) hides them after the given milliseconds.
 */
package com.baidu.navisdk.ui.routeguide.a;

import android.view.View;

public class c {
	private static final c instance = new c();
	private View controls;
	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			if (controls != null) {
				controls.setVisibility(View.GONE);
			}
		}
	};

	public static c a() {
		return instance;
	}

	public void a(View controls) {
		k();
		this.controls = controls;
	}

	public void k() {
		if (controls != null) {
			controls.removeCallbacks(hide);
			controls.setVisibility(View.VISIBLE);
		}
	}

	public void a(int delayMs) {
		if (controls != null) {
			controls.postDelayed(hide, delayMs);
		}
	}
}
