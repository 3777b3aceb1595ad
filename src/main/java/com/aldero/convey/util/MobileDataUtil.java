/*
 * Turns mobile data on or off by looking up the method reflectively on the ConnectivityManager
 * instance and invoking it with the requested state. Every exception is caught and logged, whether
 * the method is missing or inaccessible or throws inside. Callers get no result and must read the
 * state elsewhere.
 */
package com.aldero.convey.util;

import android.content.Context;
import android.net.ConnectivityManager;

import com.aldero.util.Logger;

import java.lang.reflect.Method;

/**
 * Switches mobile data through the hidden ConnectivityManager.setMobileDataEnabled. Where the
 * platform no longer offers it (or refuses it) the state stays as it is and the failure is logged.
 */
public class MobileDataUtil {

	private static final String TAG = "MobileDataUtil";

	public static void setMobileDataEnabled(Context context, boolean enabled) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			Method method = cm.getClass().getMethod("setMobileDataEnabled", boolean.class);
			method.invoke(cm, enabled);
		} catch (Exception e) {
			Logger.getInstance().w(TAG, "setMobileDataEnabled(" + enabled + ") failed: " + e);
		}
	}
}
