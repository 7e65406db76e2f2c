/*
 * Only measurement is overridden: the parent's height limit is always replaced, and the width spec
 * is passed through unchanged.
 */
package com.Tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView里的GridView, 显示全部行
 */
public class User_Defined_Gridview extends GridView {

	public User_Defined_Gridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec holds beside its two mode bits,
		// and AT_MOST lets the grid grow to every row's height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
