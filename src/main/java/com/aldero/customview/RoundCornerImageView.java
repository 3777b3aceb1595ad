/*
 * Rebuilds a rounded-rectangle clip path whenever the size changes and draws the image inside it.
 * The radius is 6 dp converted to pixels; at density 3 it is 18 px.
 */
package com.aldero.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Chat avatar / photo ImageView whose content is clipped to a rounded rectangle.
 */
public class RoundCornerImageView extends ImageView {

	/** 圆角半径 (dp) */
	private static final float RADIUS_DP = 6f;

	private final Path mClipPath = new Path();

	private final RectF mRect = new RectF();

	private float mRadius;

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mRect.set(0, 0, w, h);
		mClipPath.reset();
		mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// save and restoreToCount bracket the clip, so it limits only this view's own drawing and
		// not whatever the canvas draws next.
		int saveCount = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
