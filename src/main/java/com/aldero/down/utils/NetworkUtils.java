/*
 * Static helpers that name a downloaded file from its URL and report whether any network the
 * system lists is connected or connecting.
 */
package com.aldero.down.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

public class NetworkUtils {
	/**
	 * 根据下载的路径获取下载的文件名
	 */
	public static String getFileNameFromUrl(String url) {
		String fileName = null;
		// For .../dl/app.apk?v=2 the text between the last slash before '?' and the '?' gives
		// app.apk; a '?' at index 0 or 1 counts as absent, and a URL ending in '/' gets a random
		// UUID .apk name.
		int p = url.lastIndexOf('?');
		if (p > 1) {
			fileName = url.substring(url.lastIndexOf('/', p) + 1, p);
		} else {
			fileName = url.substring(url.lastIndexOf('/') + 1);
		}
		if (fileName == null || "".equals(fileName.trim())) {
			fileName = UUID.randomUUID() + ".apk";
		}

		return fileName;
	}

	/**
	 *判断网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean result = false;
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			NetworkInfo info[] = connManager.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED
							|| info[i].getState() == NetworkInfo.State.CONNECTING) {
						result = true;
						break;
					}
				}
			}
		}

		return result;
	}
}
