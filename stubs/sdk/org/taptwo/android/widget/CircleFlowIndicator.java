package org.taptwo.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.taptwo.android.widget.a.b;

/**
 * Stand-in for the ViewFlow library's CircleFlowIndicator (org.taptwo.android.widget, no
 * published artifact), written from its callers as a small working replacement: one dot per page
 * of the ViewFlow it is given, the current page's dot drawn in the active colour and style. Reads
 * its XML attributes through b.c: activeColor, inactiveColor, radius, centered, (fadeOut, not
 * used), inactiveType and activeType (stroke 0, fill 1).
 */
public class CircleFlowIndicator extends View {

	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	private float radius = 4;
	private boolean centered = false;
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	private int currentPosition;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, b.c);
		int activeColor = a.getColor(0, 0xFFFFFFFF);
		int inactiveColor = a.getColor(1, 0x44FFFFFF);
		radius = a.getDimension(2, radius);
		centered = a.getBoolean(3, centered);
		int inactiveType = a.getInt(5, STYLE_STROKE);
		int activeType = a.getInt(6, STYLE_FILL);
		a.recycle();
		initColors(activeColor, inactiveColor, activeType, inactiveType);
	}

	private void initColors(int activeColor, int inactiveColor, int activeType, int inactiveType) {
		mPaintActive.setStyle(activeType == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
		mPaintActive.setColor(activeColor);
		mPaintInactive.setStyle(inactiveType == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
		mPaintInactive.setColor(inactiveColor);
	}

	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		requestLayout();
		invalidate();
	}

	public void onSwitched(View view, int position) {
		currentPosition = position;
		requestLayout();
		invalidate();
	}

	private int getCount() {
		return viewFlow != null && viewFlow.getAdapter() != null ? viewFlow.getAdapter().getCount() : 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		float separation = 3 * radius;
		float left = getPaddingLeft() + radius;
		if (centered) {
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - count * separation + radius) / 2;
		}
		float y = getPaddingTop() + radius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * separation, y, radius, mPaintInactive);
		}
		if (count > 0) {
			canvas.drawCircle(left + currentPosition * separation, y, radius, mPaintActive);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
}
