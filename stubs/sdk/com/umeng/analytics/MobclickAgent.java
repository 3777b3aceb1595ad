package com.umeng.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Umeng analytics SDK's MobclickAgent. Analytics record nothing. The online
 * configuration has no server to fetch from: its parameters are the JSON object given by the system
 * property koohoo.umeng.onlineConfig, e.g. {"index_youyi_btn":"xinfu"}. updateOnlineConfig hands
 * them later on the main thread to the listener, or null when the property is unset.
 */
public class MobclickAgent {

	private static UmengOnlineConfigureListener onlineConfigureListener;

	public static void onError(Context context) {
	}

	/**
	 * Empty here; the real agent records session time between onResume and onPause.
	 */
	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void updateOnlineConfig(Context context) {
		String config = System.getProperty("koohoo.umeng.onlineConfig");
		final JSONObject data;
		try {
			// Malformed JSON in the property fails the caller at once instead of ever reaching the
			// listener.
			data = config == null ? null : new JSONObject(config);
		} catch (JSONException e) {
			throw new IllegalArgumentException("koohoo.umeng.onlineConfig", e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (onlineConfigureListener != null) {
					onlineConfigureListener.onDataReceived(data);
				}
			}
		});
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
		onlineConfigureListener = listener;
	}
}
