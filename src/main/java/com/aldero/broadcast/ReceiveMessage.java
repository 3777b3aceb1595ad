/*
 * Receives JPush message and notification broadcasts for the app's category and hands them to two
 * listeners. onReceive reads "what" from the EXTRA_EXTRA JSON and notifies the IOnReceiveNewTips
 * listener for the new-fan (1) and new-leave-message (2) types. After that, every intent of any
 * type goes to the IOnReceiveMessage listener.
 */
package com.aldero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.aldero.listener.IOnReceiveMessage;
import com.aldero.listener.IOnReceiveNewTips;

import org.json.JSONObject;

public class ReceiveMessage extends BroadcastReceiver {

	/**
	 * Holds the last parsed "what" value and keeps its previous value when parsing fails.
	 */
	private int mType = 0;
	public static final int TYPE_NEW_FANS = 1;
	private static final int TYPE_NEW_LEAVE_MESSAGE = 2;

	private IntentFilter mIntentFilter = null;
	public Context bContext = null;
	public boolean isRegister = false;
	private IOnReceiveMessage listener = null;
	private IOnReceiveNewTips newTipsListener;
	public boolean isDoing = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if (json != null) {
				try {
					JSONObject object = new JSONObject(json);
					mType = object.getInt("what");
					// An exception from parsing or from the tips callback is caught and printed,
					// so the message listener below still runs.
					switch (mType) {
					case TYPE_NEW_FANS:
						newTipsListener.onRecevieNesTips(intent);
						break;
					case TYPE_NEW_LEAVE_MESSAGE:
						newTipsListener.onRecevieNesTips(intent);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (listener != null) {
			listener.onRecevieMessage(intent);
		}
	}

	public void registerReceiver(Context context) {
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("cn.jpush.android.intent.MESSAGE_RECEIVED");
		mIntentFilter.addAction("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
		// The filter matches only intents that also carry this category, so broadcasts without it
		// are ignored.
		mIntentFilter.addCategory("com.dradelin.koohoo");
		context.registerReceiver(this, mIntentFilter);
		bContext = context;
		isRegister = true;
	}

	public void setOnReceiveListener(IOnReceiveMessage listener) {
		this.listener = listener;
	}

	public void setOnreceiveNewTipsListener(IOnReceiveNewTips tipsListener) {
		this.newTipsListener = tipsListener;
	}

	public void unregisterReceiver(Context context) {
		context.unregisterReceiver(this);
		bContext = context;
		isDoing = false;
		isRegister = false;
	}
}
