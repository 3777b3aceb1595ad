/*
 * Starts the app's background services once the device finishes booting. onReceive checks for the
 * boot-completed action, starts PlayGameListenerService through its actionStart helper, then
 * startFlowService starts MonitorService when the stored "monitor" option allows it and always
 * starts SmsBroadcastService.
 */
package com.aldero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.aldero.constants.AlderoApplication;
import com.aldero.flow.ikaka.MonitorService;
import com.aldero.flow.service.SmsBroadcastService;
import com.aldero.service.PlayGameListenerService;

public class BootBroadcastReceiver extends BroadcastReceiver {
	static final String ACTION = Intent.ACTION_BOOT_COMPLETED;

	private void startFlowService(Context context) {
		SharedPreferences info = context.getApplicationContext()
				.getSharedPreferences("FLOW_OPTION", Context.MODE_PRIVATE);
		// The option defaults to true, so MonitorService starts unless "monitor" was saved as
		// false.
		boolean isOpen = info.getBoolean("monitor", true);
		if (isOpen) {
			Intent service = new Intent(context.getApplicationContext(),
					MonitorService.class);
			service.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.getApplicationContext().startService(service);
		}
		// This service starts whatever the "monitor" option holds.
		Intent smsService = new Intent(context.getApplicationContext(),
				SmsBroadcastService.class);
		context.getApplicationContext().startService(smsService);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(ACTION)) {
			PlayGameListenerService.actionStart(AlderoApplication.getContext());
			startFlowService(context);
		}
	}

}
