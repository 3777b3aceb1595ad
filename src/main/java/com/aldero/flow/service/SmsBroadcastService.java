/*
 * Registers one content observer on the SMS provider for the service's lifetime and removes it
 * when the service is destroyed.
 */
package com.aldero.flow.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import com.aldero.convey.util.T;
import com.aldero.util.Logger;

/**
 * Keeps SmsContent registered on the SMS store, so a carrier usage reply is still saved when
 * another app aborts the SMS_RECEIVED broadcast. Started on boot, from PageLogo and on every SMS;
 * the observer is registered once in onCreate, so repeated starts add nothing.
 */
public class SmsBroadcastService extends Service {

	private static final String TAG = "SmsBroadcastService";

	private SmsContent smsContent = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		T.error(TAG, "------SmsBroadcastService start");

		// 监听短信数据库的变化
		try {
			smsContent = new SmsContent(this, new Handler());
			getContentResolver().registerContentObserver(
					Uri.parse("content://sms/"), true, smsContent);
		} catch (Exception e) {
			// When registration fails, smsContent stays null and onDestroy has nothing to
			// unregister.
			smsContent = null;
			Logger.getInstance().e(TAG, e);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, and onCreate
		// then registers the observer again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		T.error(TAG, "------SmsBroadcastService stop");

		if (smsContent != null) {
			getContentResolver().unregisterContentObserver(smsContent);
			smsContent = null;
		}
	}

}
