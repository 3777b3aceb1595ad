/*
 * Passes the play-game done and close broadcasts to a PlayGameListener. registReciver subscribes
 * this instance to both actions at fixed priority 1. onReceive calls onPlayGame for the done
 * action and onCloase for the close action, and does nothing when no listener is set.
 */
package com.aldero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.aldero.listener.PlayGameListener;

public class PlayGameListenerReceiver extends BroadcastReceiver {

	private IntentFilter mIntentFilter;
	private PlayGameListener mListener;
	public boolean isRegister = false;
	public static final String ACTION = "com.dradelin.koohoo.playgame.done";
	public static final String ACTION_CLOSE = "com.dradelin.koohoo.playgame.close";
	@SuppressWarnings("unused")
	private static final String TAG = "PlayGameListenerReceiver";
	private int priority = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		// These are two separate checks rather than an else, but an intent has only one action, so
		// at most one callback runs.
		if (intent.getAction().equals(ACTION)) {
			if (mListener != null) {
				mListener.onPlayGame(intent);
			}
		}
		if (intent.getAction().equals(ACTION_CLOSE)) {
			if (mListener != null) {
				mListener.onCloase();
			}
		}
	}

	public void registReciver(Context context) {
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ACTION);
		mIntentFilter.addAction(ACTION_CLOSE);
		mIntentFilter.setPriority(priority);
		context.registerReceiver(this, mIntentFilter);
	}

	public void setListener(PlayGameListener listener) {
		mListener = listener;
	}

	public void unregisterReceiver(Context context) {
		context.unregisterReceiver(this);
		isRegister = false;
	}
}
