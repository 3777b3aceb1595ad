/*
 * Builds a WPA-PSK hotspot configuration from the given name and the device model and passes it to
 * the platform through reflection. setWifiApEnabled is tried first; only a missing method falls
 * through to the soft-AP calls. Any other failure is logged and reported as false.
 */
package com.aldero.convey.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.aldero.util.Logger;

import java.lang.reflect.Method;

/**
 * Starts or stops this phone's Wi-Fi hotspot through the hidden WifiManager.setWifiApEnabled, or
 * where that is gone (Android 8+) through setWifiApConfiguration and startSoftAp/stopSoftAp. The
 * hotspot is "kuhu_" + name + "_m_" + model with WPA key "abcdefgh", which is what PageConvey's
 * receiving side looks for and joins with.
 */
public class WifiHotsUtil {

	private static final String TAG = "WifiHotsUtil";

	private static final String PREFIX_NAME = "kuhu_";

	private static final String PREFIX_MODEL = "_m_";

	private static final String AP_KEY = "abcdefgh";

	/**
	 * @return false when the platform refuses or no longer offers the call
	 */
	public static boolean setWifiApEnabled(Context context, String ssidName, WifiManager wifiManager,
			boolean enabled) {
		// 开热点前先关闭wifi
		if (enabled) {
			// Only enabling touches Wi-Fi; turning the hotspot off leaves Wi-Fi off until a caller
			// turns it back on.
			wifiManager.setWifiEnabled(false);
		}
		WifiConfiguration config = new WifiConfiguration();
		// E.g. name "Tom" on model "X1" gives SSID "kuhu_Tom_m_X1", so both prefixes must match
		// what the scanning side looks for.
		config.SSID = PREFIX_NAME + ssidName + PREFIX_MODEL + Build.MODEL;
		config.preSharedKey = AP_KEY;
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		try {
			Method method = wifiManager.getClass().getMethod("setWifiApEnabled",
					WifiConfiguration.class, boolean.class);
			return (Boolean) method.invoke(wifiManager, config, enabled);
		} catch (NoSuchMethodException e) {
			// Android 8以后没有setWifiApEnabled: 保存热点配置后用startSoftAp/stopSoftAp
			return setSoftApEnabled(wifiManager, config, enabled);
		} catch (Exception e) {
			Logger.getInstance().w(TAG, "setWifiApEnabled(" + enabled + ") failed: " + e);
			return false;
		}
	}

	private static boolean setSoftApEnabled(WifiManager wifiManager, WifiConfiguration config,
			boolean enabled) {
		try {
			if (!enabled) {
				// Stopping needs no configuration; starting first saves the configuration and then
				// passes it again to startSoftAp, and failure in either step returns false.
				return (Boolean) wifiManager.getClass().getMethod("stopSoftAp").invoke(wifiManager);
			}
			wifiManager.getClass().getMethod("setWifiApConfiguration", WifiConfiguration.class)
					.invoke(wifiManager, config);
			return (Boolean) wifiManager.getClass().getMethod("startSoftAp", WifiConfiguration.class)
					.invoke(wifiManager, config);
		} catch (Exception e) {
			Logger.getInstance().w(TAG, "softAp(" + enabled + ") failed: " + e);
			return false;
		}
	}
}
