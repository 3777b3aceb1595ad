package com.umeng.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

/**
 * Stand-in for the Umeng analytics SDK's MobclickAgent. Analytics record nothing. The online
 * configuration has no server to fetch from: updateOnlineConfig answers later on the main thread
 * that no parameters were received (onDataReceived(null)), so callers keep their defaults.
 */
public class MobclickAgent {

	private static UmengOnlineConfigureListener onlineConfigureListener;

	public static void onError(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void updateOnlineConfig(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (onlineConfigureListener != null) {
					onlineConfigureListener.onDataReceived(null);
				}
			}
		});
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
		onlineConfigureListener = listener;
	}
}
