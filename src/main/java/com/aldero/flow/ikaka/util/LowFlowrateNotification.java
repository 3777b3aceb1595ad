/*
 * Posts and clears the app's status-bar notification, always under the single id
 * lowFlowrateNotificationId, so each post replaces the previous one. The static showNotification
 * posts a cached, auto-cancelling alert with sound that opens PageMonitor. The instance
 * showNotification posts a persistent, non-clearable notice with a blue light, and
 * clearNotification removes whichever is showing.
 */
package com.aldero.flow.ikaka.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.aldero.coolhu.PageMonitor;
import com.dradelin.koohoo.R;

public class LowFlowrateNotification {
	public static final int lowFlowrateNotificationId = 2345;
	private static String serviceName = Context.NOTIFICATION_SERVICE;
	private static int icon = R.drawable.ic_launcher;
	/**
	 * These statics are created on the first static showNotification call and reused afterwards,
	 * so they keep objects obtained from the first caller's Context.
	 */
	private static NotificationManager notificationManager = null;
	private static Notification notification = null;
	private static PendingIntent contentIntent = null;
	private Context context = null;

	public LowFlowrateNotification(Context context) {
		this.context = context;
	}

	public static void showNotification(Context context, String tickerText,
			String title, String content) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(serviceName);
		}
		long when = System.currentTimeMillis();
		// The ticker text, icon and time are set only when the cached notification is first
		// created; later calls keep the first ticker text and timestamp.
		if (notification == null) {
			notification = new Notification();
			notification.tickerText = tickerText;
			notification.icon = icon;
			notification.when = when;
		}

		// The launch intent is built once; the launcher category with ACTION_MAIN plus NEW_TASK
		// lets a tap open PageMonitor from outside an activity.
		if (contentIntent == null) {
			// 点击状态栏的图标出现的提示信息设置
			Intent notificationIntent = new Intent(context, PageMonitor.class);
			notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.setAction(Intent.ACTION_MAIN);
			contentIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, 0);
		}

		Notification.Builder.recoverBuilder(context, notification).setContentTitle(title).setContentText(content).setContentIntent(contentIntent).build();
		// The flags are OR-ed into the cached object, so repeating this on later calls changes
		// nothing after the first.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		if (notificationManager != null) {
			notificationManager.notify(lowFlowrateNotificationId, notification);
		}
	}

	/**
	 * Cancels by the shared id, which removes either kind of notification.
	 */
	public void clearNotification() {
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(lowFlowrateNotificationId);
	}

	public void showNotification() {
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 新建状态栏通知
		Notification notification = new Notification(R.drawable.ic_launcher,
				"流量通知", System.currentTimeMillis());
		// Ongoing plus no-clear keeps this notice up until clearNotification cancels it; ledOnMS
		// of 5000 keeps the blue LED lit for 5000 ms.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000;

		Intent intent = new Intent(context, PageMonitor.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		Notification.Builder.recoverBuilder(context, notification).setContentTitle("流量通知").setContentText("流量通知").setContentIntent(contentIntent).build();
		// Posting under the same id replaces a low-flow alert from the static method.
		notificationManager.notify(lowFlowrateNotificationId, notification);
	}
}
