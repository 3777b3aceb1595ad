package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Umeng update SDK's UmengUpdateAgent. There is no update server: update()
 * answers later on the main thread with status 1 (UpdateStatus.No, "no update"), so no update
 * dialog is ever due.
 */
public class UmengUpdateAgent {

	/** UpdateStatus.No of the real SDK (0 is Yes, 2 NoneWifi, 3 Timeout). */
	private static final int STATUS_NO = 1;

	private static UmengUpdateListener updateListener;

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateListener != null) {
					updateListener.onUpdateReturned(STATUS_NO, null);
				}
			}
		});
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/** Only due for an update (status 0), which this stand-in never reports. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
