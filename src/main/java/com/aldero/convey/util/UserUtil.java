/*
 * Reports this device's name and model for peers, caches its LAN IP in a private preferences file,
 * and gives the logged-in user's icon url. Name and icon are read from LocalUser on each call, so
 * they follow login changes. The IP comes only from preferences and changes only through
 * againGetUserIp or saveUserIP.
 */
package com.aldero.convey.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.aldero.model.LocalUser;
import com.aldero.model.User;

import java.util.HashMap;

/**
 * This device's identity in the Wi-Fi transfer: its LAN IP (kept in preferences), name, model and
 * head icon.
 */
public class UserUtil {

	private static final String PREFERENCES_NAME = "convey_user";

	private static final String KEY_IP = "ip";

	/**
	 * The context is not kept; getUserInfo reads LocalUser, and the static methods take their own
	 * context.
	 */
	public UserUtil(Context context) {
	}

	/** 昵称(未登录时为手机型号)和手机型号, 键 "name" 和 "model" */
	public HashMap getUserInfo() {
		HashMap info = new HashMap();
		String name = null;
		User user = LocalUser.getIns().getUserMyself();
		if (user != null) {
			name = user.getName();
		}
		// With no user or no name, the model fills in, so the name entry is never null.
		info.put("name", name != null ? name : Build.MODEL);
		info.put("model", Build.MODEL);
		return info;
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/** 保存的本机IP,没有时返回null */
	public static String getUserIP(Context context) {
		return getPreferences(context).getString(KEY_IP, null);
	}

	/** 重新读取本机IP并保存 */
	public static String againGetUserIp(Context context) {
		String ip = SocketUtil.getLocalIpAddress();
		// A failed lookup leaves the previously stored IP in place and returns null.
		if (ip != null) {
			saveUserIP(context, ip);
		}
		return ip;
	}

	public static void saveUserIP(Context context, String ip) {
		// commit writes synchronously, so a getUserIP call right after sees the new value.
		getPreferences(context).edit().putString(KEY_IP, ip).commit();
	}

	/**
	 * The logged-in user's icon url. "null" without one, so the comma-separated request keeps its
	 * five fields.
	 */
	public static String getUserHeadIcon(Context context) {
		User user = LocalUser.getIns().getUserMyself();
		String icon = user != null ? user.getIconUrl() : null;
		// An empty url is treated as missing.
		return icon == null || icon.length() == 0 ? "null" : icon;
	}
}
