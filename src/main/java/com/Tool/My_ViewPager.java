/*
 * A ViewPager that stops its parent from taking over touch moves while it holds more than one
 * page, and reports a tap to a listener. A tap is a release close to where the finger went down.
 */
package com.Tool;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class My_ViewPager extends ViewPager {

	/**
	 * Set on ACTION_DOWN and read on ACTION_UP to measure how far the finger moved.
	 */
	PointF downPoint = new PointF();
	OnSingleTouchListener onSingleTouchListener;

	public My_ViewPager(Context context) {
		super(context);
	}

	public My_ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		switch (evt.getAction()) {

		case MotionEvent.ACTION_MOVE:
			// With one page or none, the parent may still intercept, so an enclosing scroll view
			// can scroll.
			if (getChildCount() > 1) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}

			break;

		case MotionEvent.ACTION_DOWN:
			downPoint.x = evt.getX();
			downPoint.y = evt.getY();

			if (getChildCount() > 1) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}

			break;

		case MotionEvent.ACTION_UP:
			float length = PointF.length(evt.getX() - downPoint.x, evt.getY()
					- downPoint.y);
			// Down at (10,10) and up at (13,14) is a distance of exactly 5, which is not a tap and
			// goes to super. A shorter move is a tap: the listener runs and true returns without
			// calling super.
			if (length < 5) {// 单击事件回发
				onSingleTouch(this);
				return true;
			}
			break;
		}

		return super.onTouchEvent(evt);
	}

	/**
	 * With no listener set, a tap is ignored.
	 */
	public void onSingleTouch(View v) {
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch(v);
		}
	}

	public void setOnSingleTouchListener(
			OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public interface OnSingleTouchListener {
		public void onSingleTouch(View v);
	}
}
