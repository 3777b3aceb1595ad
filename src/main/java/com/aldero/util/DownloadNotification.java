/*
 * Every call rebuilds the whole notification and posts it under the id passed in, so the same id
 * replaces the earlier notification in place rather than stacking a new one.
 */
package com.aldero.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Status-bar progress notification of a DownloadFileService download, titled with the file name.
 */
public class DownloadNotification {

	private Context mContext;

	private String mFileName;

	private NotificationManager mNotificationManager;

	public DownloadNotification(Context context, String fileName, int notificationId) {
		mContext = context;
		mFileName = fileName;
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private Notification buildNotification(int percent) {
		Notification.Builder builder = new Notification.Builder(mContext);
		builder.setSmallIcon(android.R.drawable.stat_sys_download);
		builder.setContentTitle(mFileName);
		builder.setContentText("已下载 " + percent + "%");
		// Determinate bar out of 100, so percent is meant to be 0..100. Ongoing keeps it from
		// being swiped away, and alerting only once keeps the repeated updates silent.
		builder.setProgress(100, percent, false);
		builder.setOngoing(true);
		builder.setOnlyAlertOnce(true);
		return builder.build();
	}

	public void createNotification(int notificationId) {
		mNotificationManager.notify(notificationId, buildNotification(0));
	}

	public void updateNotification(int percent, int notificationId) {
		mNotificationManager.notify(notificationId, buildNotification(percent));
	}

	public void clearNotification(int notificationId) {
		mNotificationManager.cancel(notificationId);
	}

	/**
	 * Removes every notification this app has posted, not only the download one.
	 */
	public void clearAllNotifications() {
		mNotificationManager.cancelAll();
	}
}
