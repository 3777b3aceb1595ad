package com.aldero.flow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldero.convey.util.T;
import com.aldero.flow.ikaka.util.AdjustFlowrateUtil;
import com.aldero.flow.service.TimingAutoAdjustFlowrateService;

/**
 * Runs the flow-rate adjustment when the daily alarm set by TimingAutoAdjustFlowrateService fires.
 */
public class AlarmReceiver extends BroadcastReceiver {

	private AdjustFlowrateUtil adjustFlowrateUtil = null;

	@Override
	public void onReceive(Context context, Intent intent) {

		T.error("AlarmReceiver", "-------------------- alarm");

		String action = intent.getAction();

		// Only the daily alarm action triggers an adjustment; any other action is only logged.
		if (action.equals(TimingAutoAdjustFlowrateService.action_every_day)) {
			T.error("AlarmReceiver", "-------------------- alarm adjust");

			adjustFlowrateUtil = new AdjustFlowrateUtil(context);
			adjustFlowrateUtil.adjustFlowrate();
		}
	}

}
