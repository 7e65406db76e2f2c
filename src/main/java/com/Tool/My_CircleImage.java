/*
 * Draws the image clipped to the largest circle that fits centered in the view.
 */
package com.Tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: 图片按圆形裁剪
 */
public class My_CircleImage extends ImageView {
	private Path path = new Path();

	public My_CircleImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		path.reset();
		// The radius is half the shorter side, so a 100 by 60 view gets a circle of radius 30
		// centered at (50, 30).
		path.addCircle(width / 2, height / 2, Math.min(width, height) / 2, Path.Direction.CW);
		// save and restore keep the clip from affecting anything drawn after this view's content.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
