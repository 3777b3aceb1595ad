/*
 * Carries an int code from any thread onto the activity's main looper, where the listener receives
 * it. The listener and Handler are fixed at construction, so every sendMessage reaches the same
 * listener in posting order.
 */
package com.aldero.convey.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.aldero.convey.callback.OnHandlerListener;

/**
 * Hands a message code from any thread to the listener on the activity's main thread.
 */
public class ActivityUtil {

	private OnHandlerListener mListener;

	private Handler mHandler;

	public ActivityUtil(Activity activity, OnHandlerListener listener) {
		mListener = listener;
		mHandler = new Handler(activity.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only msg.what, the int given to sendMessage, is forwarded; nothing else in the
				// Message reaches the listener.
				mListener.handleMessage(msg.what);
			}
		};
	}

	public void sendMessage(int what) {
		mHandler.sendEmptyMessage(what);
	}
}
