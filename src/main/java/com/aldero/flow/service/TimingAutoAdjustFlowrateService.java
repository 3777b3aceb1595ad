package com.aldero.flow.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.aldero.convey.util.T;

import java.util.Calendar;

/**
 * Keeps the daily adjustment alarm in step with the "isAutoAdjust" preference: the alarm is set on
 * create if enabled, and cancelled otherwise and on destroy.
 */
public class TimingAutoAdjustFlowrateService extends Service {

	private static final String TAG = "TimingAutoAdjustFlowrateService";

	// 闹铃请求码
	public static final int ALARM_REQUEST_CODE = 100;

	// 每天
	public static final String action_every_day = "com.aldero.auto.adjust.everyday";

	private AlarmManager alarmManager = null;

	private SharedPreferences spLog = null;

	private boolean isAutoAdjust = false;

	public static void startService(Context context) {

		context.startService(new Intent(context,
				TimingAutoAdjustFlowrateService.class));
	}

	public static void stopService(Context context) {
		context.stopService(new Intent(context,
				TimingAutoAdjustFlowrateService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		T.error(TAG, "------TimingAutoAdjustFlowrateService start");

		if (spLog == null)
			spLog = getApplicationContext().getSharedPreferences("log",
					MODE_PRIVATE);

		isAutoAdjust = spLog.getBoolean("isAutoAdjust", false);

		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		if (isAutoAdjust)
			autoAdjustEveryDay();
		else
			stopAutoAdjustEveryDay();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		T.error(TAG, "------TimingAutoAdjustFlowrateService stop");

		// Stopping the service also cancels the daily adjustment.
		stopAutoAdjustEveryDay();
	}

	// 每天自动调整流量
	private void autoAdjustEveryDay() {
		if (alarmManager == null)
			alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		// 定时调整时间
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		// Today at 12:20:00.000 local time; if that time has already passed, AlarmManager fires at
		// once and then repeats every 24 hours.
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		calendar.set(Calendar.MINUTE, 20);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		Intent intent = new Intent();
		intent.setAction(action_every_day);

		// Same action and request code as in stopAutoAdjustEveryDay, so cancel matches this
		// PendingIntent; changing either leaves the old alarm set.
		PendingIntent pender = PendingIntent.getBroadcast(this,
				ALARM_REQUEST_CODE, intent, 0);

		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), 24 * 60 * 60 * 1000L, pender);

		T.error("Setting", "----------------" + calendar.get(Calendar.HOUR_OF_DAY));

		T.error("Setting", "----------------" + calendar.get(Calendar.MINUTE));
	}

	// 取消每天自动调整流量
	private void stopAutoAdjustEveryDay() {
		if (alarmManager == null)
			alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent();
		intent.setAction(action_every_day);

		// Must be equal to the intent in autoAdjustEveryDay, or the lookup misses the alarm and
		// nothing is cancelled.
		PendingIntent pender = PendingIntent.getBroadcast(this,
				ALARM_REQUEST_CODE, intent, 0);

		alarmManager.cancel(pender);
	}

}
