/*
 * Handles JPush broadcasts: a custom message becomes a local notification or opens the push page,
 * and a tapped notification opens the page that matches its type. onReceive first parses the JSON
 * in EXTRA_EXTRA into what and that type's fields, then parses the JSON in EXTRA_MESSAGE into a
 * user id and a "userName : content" text. Only then does it dispatch on the action, so both
 * parses feed whichever branch runs. showNotification turns the text into a system notification
 * that opens PageMessage.
 */
package com.aldero.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.aldero.coolhu.PageDynamicDetail;
import com.aldero.coolhu.PageGameDetail;
import com.aldero.coolhu.PageJPushWebView;
import com.aldero.coolhu.PageLogo;
import com.aldero.coolhu.PageMessage;
import com.aldero.coolhu.PageMyCoolHu;
import com.aldero.coolhu.PagePeopleList;
import com.aldero.coolhu.PagePush;
import com.aldero.model.Dynamic;
import com.aldero.util.Tool;

import org.json.JSONObject;

public class NotificationBroadCast extends BroadcastReceiver {
	private static final int TYPE_UPDATE_VERSION = 5;
	private static final int TYPE_DYNAMIC_DETAIL = 4;
	private static final int OPEN_URL = 6;
	private static final int TYPE_PLUG_PAGE = 7;
	/**
	 * Stays -1 until this instance parses an EXTRA_EXTRA payload with a "what" value; while it is
	 * -1, an opened notification goes to the default PageLogo branch.
	 */
	private int what = -1;
	private String userId = "";
	private String strTemo = "";
	private String strGoodsIDString = "";
	private String dynamicID = "";
	private String beUserID = "";
	private String url = "";
	private String picUrl = "";

	private String ns = Context.NOTIFICATION_SERVICE;
	private NotificationManager manager = null;
	private Notification notification = null;
	private int icon = 2130837705;
	private PendingIntent pendingItent = null;
	private final int FOLLOWER = 1;
	private final int LEAVE = 2;
	private final int GAME = 3;

	/**
	 * NEW_TASK is required when starting an activity from a non-activity Context such as a
	 * receiver's; the URLs passed are the ones parsed for type 7.
	 */
	private void showPlug(Context context) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("push_game_download_url", url);
		intent.putExtra("push_game_pic_url", picUrl);
		intent.setClass(context, PagePush.class);
		context.startActivity(intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if (json != null) {
				try {
					JSONObject object = new JSONObject(json);
					// getInt throws when "what" is missing or not a number; the catch below then
					// leaves what and every field unchanged.
					what = object.getInt("what");
					switch (what) {
					case GAME:
						strGoodsIDString = object.getString("gameid");
						break;
					case TYPE_DYNAMIC_DETAIL:
						dynamicID = object.optString("dynamicID");
						break;
					case OPEN_URL:
						url = object.optString("url");
						break;
					case TYPE_PLUG_PAGE:
						url = object.optString("url");
						picUrl = object.optString("picUrl");
						break;
					default:
						// Types 1, 2 and 5 and any unknown type land here and read "userID";
						// getString throws when it is absent, and the exception is only printed.
						userId = object.getString("userID");
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (bundle != null) {
			String json = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			if (json != null) {
				try {
					JSONObject object = new JSONObject(json);
					// This parse runs after the extra parse, so a message payload overwrites any
					// userId taken from the extra.
					userId = object.optString("userId");
					strTemo = object.getString("userName") + " : "
							+ object.getString("content");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			// For example, a custom message whose extra was {"what":7,"url":...,"picUrl":...}
			// opens PagePush instead of posting a notification.
			if (what == TYPE_PLUG_PAGE) {
				showPlug(context);
			} else {
				showNotification(context,
						Tool.formatExpression(context, strTemo).toString());
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			// For example, an opened notification whose extra was {"what":3,"gameid":"g1"} starts
			// PageGameDetail with strGoodsID "g1".
			Intent actionIntent = new Intent(Intent.ACTION_MAIN);
			actionIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			switch (what) {
			case FOLLOWER:
				actionIntent.setClass(context, PagePeopleList.class);
				actionIntent.putExtra("isFollowing", 1);
				actionIntent.putExtra("USERID", userId);
				break;
			case LEAVE:
				actionIntent.setClass(context, PageMyCoolHu.class);
				actionIntent.putExtra("USERID", userId);
				break;
			case GAME:
				actionIntent.setClass(context, PageGameDetail.class);
				actionIntent.putExtra("strGoodsID", strGoodsIDString);
				break;
			case TYPE_DYNAMIC_DETAIL:
				Dynamic dynamic = new Dynamic();
				dynamic.setId(dynamicID);
				actionIntent.putExtra("nearby_detail", dynamic);
				actionIntent.setClass(context, PageDynamicDetail.class);
				break;
			case TYPE_UPDATE_VERSION:
				actionIntent.setClass(context, PageLogo.class);
				break;
			case OPEN_URL:
				actionIntent.putExtra("webview_url", url);
				actionIntent.setClass(context, PageJPushWebView.class);
				break;
			default:
				actionIntent.setClass(context, PageLogo.class);
				break;
			}
			context.startActivity(actionIntent);
		}
	}

	/**
	 * manager, notification and the PendingIntent are created on the first call and reused
	 * afterwards, so the icon and ticker text come from that first call. The fixed id 10005 makes
	 * each new post replace the previous one.
	 */
	public void showNotification(Context context, String temo) {
		if (manager == null) {
			manager = (NotificationManager) context.getSystemService(ns);
		}
		long when = System.currentTimeMillis();
		if (notification == null) {
			notification = new Notification(icon, temo, when);
		}

		if (pendingItent == null) {
			Intent mainIntent = new Intent(context, PageMessage.class);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mainIntent.setAction(Intent.ACTION_MAIN);
			pendingItent = PendingIntent.getActivity(context, 0, mainIntent, 0);
		}

		// The content text comes from the strTemo field; temo is used only as the ticker when the
		// notification is first built.
		Notification.Builder.recoverBuilder(context, notification).setContentTitle("您有未读私信!").setContentText(strTemo).setContentIntent(pendingItent).build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		if (manager != null) {
			manager.notify(10005, notification);
		}
	}

}
