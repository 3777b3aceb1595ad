package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push SDK's CustomPushNotificationBuilder: the custom notification layout
 * (layout id, icon/title/text view ids) and icons handed to JPushInterface.setPushNotificationBuilder.
 * No push service shows notifications here, so the layout ids are not kept.
 */
public class CustomPushNotificationBuilder {

	/**
	 * Only stored here; the real SDK shows this drawable as the notification's status-bar icon.
	 */
	public int statusBarDrawable;
	public int layoutIconDrawable;

	public CustomPushNotificationBuilder(Context context, int layoutId, int iconViewId, int titleViewId, int textViewId) {
	}
}
