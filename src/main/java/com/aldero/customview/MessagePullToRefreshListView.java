/*
 * The first DOWN or MOVE that arrives while the list is at its top records a start Y. On UP the
 * travelled distance, divided by RATIO, is compared with the dp threshold converted to pixels.
 * Every event still goes on to ListView's own handling, so normal scrolling is unchanged. Example:
 * at density 2 the threshold is 100 px, so the finger must end at least 202 px below the recorded
 * point.
 */
package com.aldero.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Chat message list. Pulling down while the first row is at the top and releasing past the
 * threshold calls OnRefreshListener.onRefresh() (load older messages). No header row is added,
 * so list positions stay equal to adapter positions (ChatMsgAdapter.bindView relies on that).
 */
public class MessagePullToRefreshListView extends ListView {

	/** 手指移动距离与下拉距离之比 */
	private static final int RATIO = 2;

	/** 触发刷新的下拉距离 (dp) */
	private static final int REFRESH_DISTANCE_DP = 50;

	private OnRefreshListener mRefreshListener;

	private boolean mIsRecord = false;

	private int mStartY = 0;

	private int mRefreshDistance;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public MessagePullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshDistance = (int) (REFRESH_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	/**
	 * The list is at its top when the first row is visible and its top is not above the list
	 * padding; an empty list counts as at top.
	 */
	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshListener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Recording can also start on a MOVE, so a pull that began mid-list starts
				// counting once the top is reached.
				if (!mIsRecord && isAtTop()) {
					mStartY = (int) event.getY();
					mIsRecord = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mIsRecord && ((int) event.getY() - mStartY) / RATIO > mRefreshDistance) {
					mRefreshListener.onRefresh();
				}
				// Reset on UP and CANCEL so that every gesture records a fresh start point.
				mIsRecord = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				mIsRecord = false;
				break;
			}
		}
		return super.onTouchEvent(event);
	}
}
