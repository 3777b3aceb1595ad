package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Stand-in for the JPush push SDK's JPushInterface. There is no push service here: init, debug
 * mode, alias/tags and the notification builder only take their arguments. The ACTION_* and
 * EXTRA_* constants are the strings the real push service broadcasts, so a push sent as such a
 * broadcast reaches the app's receivers as it would on a phone.
 */
public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/**
	 * Does nothing here; the real SDK turns its own debug logging on or off with this flag.
	 */
	public static void setDebugMode(boolean debug) {
	}

	/** The real SDK starts its push service here; with no service there is nothing to start. */
	public static void init(Context context) {
	}

	/** The real SDK sends alias and tags to its server; there is no server here. */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
	}

	/** The real SDK lays out the notifications its service shows with this builder; no service shows any here. */
	public static void setPushNotificationBuilder(Integer builderId, CustomPushNotificationBuilder builder) {
	}
}
