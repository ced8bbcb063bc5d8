/*
 * ImageView that clips its drawing to a circle inscribed in the view's bounds.
 */
package com.lorvotec.homecircle.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）：图片按控件的内切圆裁剪
 */
public class CircleImageView extends ImageView {
	private final Path clipPath = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// The path is reused across draws and rebuilt each time, so it follows size changes
		// without a new allocation.
		clipPath.reset();
		// The radius uses the shorter side: a 200×100 view gets a circle centred at (100, 50) with
		// radius 50.
		clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// save and restore keep the clip from reaching anything the caller draws on this canvas
		// afterwards.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
