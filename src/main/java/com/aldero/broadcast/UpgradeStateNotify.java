/*
 * Passes upgrade-state broadcasts to an IOnUpgradeListener and then aborts them, so in an ordered
 * broadcast only the highest-priority registered instance sees each one. The static priority grows
 * on each registration and shrinks on each unregistration, so the most recently registered
 * instance ranks first. For example, with two instances registered at 0 and 1, the one at 1 takes
 * the broadcast and the one at 0 never receives it.
 */
package com.aldero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.aldero.listener.IOnUpgradeListener;

/***
 * 用于升级状态的接收
 * */
public class UpgradeStateNotify extends BroadcastReceiver {

	private IntentFilter mIntentFilter = null;
	public boolean isRegister = false;
	private IOnUpgradeListener listener = null;
	public boolean isDoing = false;
	private static int priority = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener != null) {
			listener.onUpgradeState(intent);
		}
		abortBroadcast();
	}

	public void registerUploadStateReceiver(Context context) {
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.dradelin.koohoo.action.UPGRADE");
		mIntentFilter.setPriority(priority);
		context.registerReceiver(this, mIntentFilter);
		priority++;
		isRegister = true;
	}

	public void setOnUpgradeState(IOnUpgradeListener listener) {
		this.listener = listener;
	}

	public void unregisterReceiver(Context context) {
		context.unregisterReceiver(this);
		priority--;
		isDoing = false;
		isRegister = false;
	}

}
