/*
 * Forwards game-download and location broadcasts to listeners set by the owner.
 * registerDownStateReceiver subscribes this instance to the download-detail, download-done, action
 * and GPS broadcasts. onReceive sends the GPS action to the IOnWillGPSListener and every other
 * action to the IOnDownStateListener, so listeners should be set before registering; a broadcast
 * that arrives while its listener is unset is dropped.
 */
package com.aldero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.aldero.listener.IOnDownStateListener;
import com.aldero.listener.IOnWillGPSListener;

/***
 * 用于 游戏下载状态的接收
 * */
public class DownStateNotify extends BroadcastReceiver {

	@SuppressWarnings("unused")
	private final static String TAG = "DownStateNotify";
	private IntentFilter mIntentFilter = null;
	public boolean isRegister = false;
	private IOnDownStateListener listener = null;
	private IOnWillGPSListener iOnWillGPSListener = null;
	public boolean isDoing = false;
	/**
	 * Shared by all instances: each registration takes the current value as its filter priority
	 * and then raises it, so in an ordered broadcast a later-registered instance sorts ahead. For
	 * example, the first instance registers at 0 and the second at 1.
	 */
	private static int priority = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!intent.getAction().equals("com.dradelin.koohoo.gps")) {
			if (listener != null) {
				listener.onDeliverDownState(intent);
			}
		} else {
			if (intent.getAction().equals("com.dradelin.koohoo.gps")) { // 定位
				if (iOnWillGPSListener != null) {
					iOnWillGPSListener.excuteGetPos();
				}
			}
		}
	}

	public void registerDownStateReceiver(Context context) {
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.dradelin.koohoo.down.detail");
		mIntentFilter.addAction("com.dradelin.koohoo.down.done");
		mIntentFilter.addAction("com.dradelin.koohoo.gps");
		mIntentFilter.addAction("com.dradelin.koohoo.action.start");
		mIntentFilter.addAction("com.dradelin.koohoo.action.pause");
		mIntentFilter.addAction("com.dradelin.koohoo.action.loading");
		mIntentFilter.addAction("com.dradelin.koohoo.action.done");
		mIntentFilter.addAction("com.dradelin.koohoo.action.cancel");
		mIntentFilter.addAction("com.dradelin.koohoo.action.down");
		mIntentFilter.setPriority(priority);
		context.registerReceiver(this, mIntentFilter);
		priority++;
		isRegister = true;
	}

	public void setOnDownState(IOnDownStateListener listener) {
		this.listener = listener;
	}

	public void setOnWillGPSListenter(IOnWillGPSListener listener) {
		this.iOnWillGPSListener = listener;
	}

	public void unregisterReceiver(Context context) {
		context.unregisterReceiver(this);
		// Undoes the increment from registration so the next registration reuses this priority.
		priority--;
		isDoing = false;
		isRegister = false;
	}

}
