package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Umeng update SDK's UmengUpdateAgent. There is no update server: the latest
 * version is given by the system properties koohoo.umeng.versionCode, koohoo.umeng.versionName
 * (the code when unset) and koohoo.umeng.updateLog. update() answers later on the main thread with
 * status 0 (UpdateStatus.Yes) and that update when its version code is above the app's own
 * versionCode, else with status 1 (UpdateStatus.No) and null. showUpdateDialog shows a plain
 * dialog with the version and its text and one button that closes it.
 */
public class UmengUpdateAgent {

	/** UpdateStatus.Yes and UpdateStatus.No of the real SDK (2 is NoneWifi, 3 Timeout). */
	private static final int STATUS_YES = 0;
	private static final int STATUS_NO = 1;

	private static UmengUpdateListener updateListener;

	public static void update(Context context) {
		final UpdateResponse response = newer(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateListener != null) {
					updateListener.onUpdateReturned(response != null ? STATUS_YES : STATUS_NO, response);
				}
			}
		});
	}

	/** The configured update if its version code is above the installed app's, else null. */
	private static UpdateResponse newer(Context context) {
		String code = System.getProperty("koohoo.umeng.versionCode");
		try {
			if (code == null || Integer.parseInt(code) <= context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode) {
				return null;
			}
		} catch (NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return new UpdateResponse(System.getProperty("koohoo.umeng.versionName", code),
				System.getProperty("koohoo.umeng.updateLog", ""));
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本")
				.setMessage("最新版本：" + response.version + "\n" + response.updateLog)
				.setPositiveButton("确定", null).show();
	}
}
