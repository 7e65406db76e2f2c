/*
 * A ListView that measures itself tall enough to show every row at once, so it can sit inside a
 * scrolling parent. On each measure it also sets a one-pixel image divider and a transparent cache
 * colour hint.
 */
package com.Tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.valvatix.jiandan.R;

public class ListView_ScrollView extends ListView{

	public ListView_ScrollView(Context context) {
		super(context);
	}
	public ListView_ScrollView(Context context,AttributeSet attrs) {  
        super(context,attrs);  
    }  
    public ListView_ScrollView(Context context,AttributeSet attrs,int defStyle) {  
        super(context,attrs,defStyle);  
    }
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
		// The top two bits of a measure spec hold the mode, so shifting MAX_VALUE right by two
		// gives the largest size that fits; with AT_MOST the list grows to its full content
		// height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		setDivider(getResources().getDrawable(R.drawable.image_line));
		setDividerHeight(1);
		setCacheColorHint(0);
		super.onMeasure(widthMeasureSpec, expandSpec); 
	}
}
