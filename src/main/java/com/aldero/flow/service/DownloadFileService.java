package com.aldero.flow.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.aldero.flow.data.AppData;
import com.aldero.flow.ikaka.util.AsyncDownloadDBFile;
import com.aldero.flow.ikaka.util.ToastUtil;
import com.aldero.util.AsyncDownloadFile;
import com.aldero.util.DownloadNotification;

/**
 * Handles one download request per intent; progress reaches the notification through UIHandler
 * messages.
 */
public class DownloadFileService extends IntentService {

	public static final int STOP_SERVICE = 100;

	public static final int START_DOWNLOAD = 101;
	public static final int FINISH_DOWNLOAD = 102;
	public static final int REFURBISH_DOWNLOAD = 103;
	public static final int CLEAR_DOWNLOAD_NOTIFICATION = 104;

	/**
	 * Static so the static sendMsg and stopService calls can reach the running service; it is null
	 * until onCreate.
	 */
	private static UIHandler uiHandler = null;

	private static String url = null;
	private static String savePath = null;
	private static String fileName = null;

	DownloadNotification downloadNotification = null;

	int notificationId = 0;

	/**
	 * 发送信息到主界面
	 */
	public static void sendMsg(int what) {
		// Messages sent before onCreate are dropped.
		if (uiHandler != null)
			uiHandler.sendEmptyMessage(what);
	}

	/**
	 * 发送信息到主界面
	 */
	public static void sendMsg(int what, int arg) {

		if (uiHandler != null) {
			Message message = new Message();
			message.what = what;
			message.arg1 = arg;
			uiHandler.sendMessage(message);
		}
	}

	/**
	 * 显示小黄条信息，Toast
	 */
	final void showTip(String tips) {
		ToastUtil.showTips(getApplicationContext(), tips);
	}

	public DownloadFileService() {
		super("");
	}

	public static void stopService(Context context) {

		try {
			if (uiHandler != null) {
				// The handler clears the notifications and calls stopSelf before stopService is
				// requested here.
				uiHandler.sendEmptyMessage(STOP_SERVICE);
			}

			context.stopService(new Intent(context, DownloadFileService.class));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();

		uiHandler = new UIHandler(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (downloadNotification != null)
			downloadNotification.clearAllNotifications();

		Log.e("DownloadService", "---- service destroy");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		url = intent.getStringExtra("url");

		// The database URL goes to its own task with no notification; every other URL needs a
		// "savePath" extra.
		if (url.equals(AppData.DATABASE_DOWNLOAD_URL)) {
			new AsyncDownloadDBFile()
					.execute(AppData.DATABASE_DOWNLOAD_URL);
		} else {

			savePath = intent.getStringExtra("savePath");

			// Without the extra, the id from the previous request is kept, which is 0 on the first
			// request.
			notificationId = intent.getIntExtra("notificationId",
					notificationId);

			int index = savePath.lastIndexOf("/");
			// The file name is the text after the last slash, e.g. "/sdcard/a/b.apk" gives
			// "b.apk"; a path with no slash gives the whole string.
			fileName = savePath.substring(index + 1, savePath.length());

			downloadNotification = new DownloadNotification(this, fileName,
					notificationId);

			new AsyncDownloadFile(this, url, savePath, notificationId)
					.execute(url);
		}
	}
}
