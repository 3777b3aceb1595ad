/*
 * Relays the flow-update broadcast to a FlowUpdateReceive listener. On every update, onReceive
 * restarts PlayGameListenerService through actionStart before notifying the listener, so the
 * restart happens even when no listener is set.
 */
package com.aldero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.aldero.constants.AlderoApplication;
import com.aldero.listener.FlowUpdateReceive;
import com.aldero.service.PlayGameListenerService;

public class FlowUpdateBroadcastReceiver extends BroadcastReceiver {

	private IntentFilter mIntentFilter = null;
	private FlowUpdateReceive listener = null;

	public FlowUpdateReceive getListener() {
		return listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.dradelin.koohoo.action.flow.update")) {
			PlayGameListenerService.actionStart(AlderoApplication.getContext());
			if (listener != null) {
				listener.onFlowUpdate(intent);
			}
		}
	}

	public void registerUploadStateReceiver(Context context) {
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.dradelin.koohoo.action.flow.update");
		// Priority 1000 puts this receiver ahead of lower-priority dynamic receivers when the
		// broadcast is ordered.
		mIntentFilter.setPriority(1000);
		context.registerReceiver(this, mIntentFilter);
	}

	public void setListener(FlowUpdateReceive listener) {
		this.listener = listener;
	}

	public void unregisterReceiver(Context context) {
		// No registration flag is kept, so this call must be paired with
		// registerUploadStateReceiver; unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		context.unregisterReceiver(this);
	}

}
