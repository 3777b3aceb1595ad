/*
 * Lays children side by side, each measured to the container's full width, and shows one page at a
 * time by scrolling to mCurScreen × width. A horizontal drag is intercepted from the children once
 * it passes the touch slop and outweighs the vertical movement. onTouchEvent then follows the
 * finger between the first and last page, and on release snaps by fling velocity or to the nearest
 * page. Snapping animates through the Scroller, which computeScroll drives, and it updates
 * mCurScreen and the selected page indicator.
 */
package com.aldero.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Horizontally paged container (one child per page, e.g. the emoticon grids). A fling or a drag
 * past half a page snaps to the next page; the page indicator of the shown page is selected.
 */
public class ScrollLayout extends ViewGroup {

	/**
	 * Fling speed in pixels per second (from computeCurrentVelocity(1000)). Above it, a release
	 * moves one page in the fling direction whatever the scroll position.
	 */
	private static final int SNAP_VELOCITY = 600;

	private static final int TOUCH_STATE_REST = 0;

	private static final int TOUCH_STATE_SCROLLING = 1;

	private Scroller mScroller;

	private VelocityTracker mVelocityTracker;

	/**
	 * Index of the page last snapped to. onMeasure scrolls back to it when no animation is
	 * running, and the indicators show it.
	 */
	private int mCurScreen = 0;

	/**
	 * SCROLLING makes onInterceptTouchEvent take the gesture away from the children.
	 */
	private int mTouchState = TOUCH_STATE_REST;

	private int mTouchSlop;

	private float mLastMotionX;

	private float mLastMotionY;

	/** 页面指示器,第i个对应第i页 */
	private ArrayList<ImageView> mPageIndicators = new ArrayList<ImageView>();

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void addPageIndicator(ImageView indicator) {
		mPageIndicators.add(indicator);
		// A new indicator is selected only if its index equals the current page, so indicators
		// must be added in page order.
		indicator.setSelected(mPageIndicators.size() - 1 == mCurScreen);
	}

	private void updatePageIndicators() {
		for (int i = 0; i < mPageIndicators.size(); i++) {
			mPageIndicators.get(i).setSelected(i == mCurScreen);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Children get the exact width so each one is a full page. Their height limit is passed on
		// unchanged when it is unspecified, and otherwise becomes EXACTLY or AT_MOST of the
		// parent's height.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(heightSize, heightMode == MeasureSpec.EXACTLY
						? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
		int maxChildHeight = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		// The container's height is the exact size when one is given; otherwise it is the tallest
		// child, capped by an AT_MOST limit. Example: children of 300 and 420 under AT_MOST 400
		// give 400.
		int height = heightMode == MeasureSpec.EXACTLY ? heightSize
				: (heightMode == MeasureSpec.AT_MOST ? Math.min(maxChildHeight, heightSize) : maxChildHeight);
		setMeasuredDimension(width, height);
		// Re-aligning to the current page keeps it in place after a width change, but not during a
		// snap animation, where it would jump.
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	/** 根据当前位置滑到最近的一页 */
	private void snapToDestination() {
		final int screenWidth = getWidth();
		// The nearest page is found by rounding. With width 480, a scrollX of 700 gives (700 +
		// 240) / 480 = 1, and a scrollX of 730 gives 970 / 480 = 2.
		snapToScreen((getScrollX() + screenWidth / 2) / screenWidth);
	}

	private void snapToScreen(int whichScreen) {
		// The target is clamped to existing pages. The animation lasts twice the pixel distance in
		// milliseconds, for example 960 ms for a full 480 px page.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		final int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		}
		// mCurScreen and the indicators change at once, before the animation finishes.
		mCurScreen = whichScreen;
		updatePageIndicators();
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Called while drawing. Each step scrolls to the Scroller's position and posts another
		// invalidate until the Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Once scrolling has started, further moves are taken without measuring the distance
		// again.
		if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
			return true;
		}
		final float x = ev.getX();
		final float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// 横向移动超过touchSlop且大于纵向移动时由本控件处理
			final int xDiff = (int) Math.abs(mLastMotionX - x);
			final int yDiff = (int) Math.abs(mLastMotionY - y);
			if (xDiff > mTouchSlop && xDiff > yDiff) {
				mTouchState = TOUCH_STATE_SCROLLING;
				mLastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			// A DOWN during a running snap is intercepted at once, so a touch catches the moving
			// page.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tracker is created on the first touch event and released on UP or CANCEL.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		final float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A DOWN stops a running snap, so the drag starts from wherever the page is now.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			// 不超出第一页和最后一页
			int maxScrollX = Math.max(0, (getChildCount() - 1) * getWidth());
			int newScrollX = Math.max(0, Math.min(getScrollX() + deltaX, maxScrollX));
			scrollTo(newScrollX, 0);
			break;
		case MotionEvent.ACTION_UP:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// A positive velocity means the finger moved right, so the previous page is shown.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		// Always returns true so that the MOVE and UP events of the gesture keep arriving here.
		return true;
	}
}
