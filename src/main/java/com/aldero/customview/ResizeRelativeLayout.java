/*
 * The listener, when set, gets the raw sizes on every change, including the first layout. The
 * handler gets a message only for later changes, decided by comparing the new and old heights.
 * Example: a height change from 800 to 500 sends SMALLER (3), and 500 back to 800 sends BIGGER
 * (2). An unchanged height, as in a width-only change, also sends BIGGER.
 */
package com.aldero.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that reports its size changes (the soft keyboard opening or closing): the
 * handler gets a Message whose arg1 is SMALLER (3) or BIGGER (2), the listener gets the sizes.
 */
public class ResizeRelativeLayout extends RelativeLayout {

	private static final int BIGGER = 2;

	private static final int SMALLER = 3;

	private Handler mHandler;

	private OnResizeListener mOnResizeListener;

	public interface OnResizeListener {
		public void OnResize(int w, int h, int oldw, int oldh);
	}

	public ResizeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setOnResizeListener(OnResizeListener listener) {
		mOnResizeListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mOnResizeListener != null) {
			mOnResizeListener.OnResize(w, h, oldw, oldh);
		}
		// 第一次布局 (oldh == 0) 不是尺寸变化
		if (mHandler != null && oldh != 0) {
			Message msg = mHandler.obtainMessage();
			msg.arg1 = h < oldh ? SMALLER : BIGGER;
			mHandler.sendMessage(msg);
		}
	}
}
