/*
 * ImageView that clips its drawing to a rectangle with rounded corners. The corner radius is fixed
 * in dp and converted to pixels once in the constructor.
 */
package com.lorvotec.homecircle.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：图片的四个角裁成圆角
 */
public class RoundAngleImageView extends ImageView {
	/** 圆角半径（dp） */
	private static final float ROUND_DP = 8;

	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	/**
	 * Corner radius in pixels, computed once from ROUND_DP and screen density.
	 */
	private float roundPx;

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Converts dp to pixels: on a density-3 screen, 8 dp gives 24 px. A density change after
		// construction is not picked up.
		roundPx = ROUND_DP * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilt every draw from the current size, so resizing the view keeps the corners
		// correct.
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, roundPx, roundPx, Path.Direction.CW);
		// The clip stays inside this save/restore pair so it does not leak into later drawing on
		// the same canvas.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
