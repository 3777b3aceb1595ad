/*
 * Hands each received broadcast to a new MyThread, passing itself so that the thread can read and
 * set sendMsgStatus.
 */
package com.aldero.convey.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldero.convey.callback.OnReceiveMessageListener;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	private static final String TAG = "ConnectionChangeReceiver";
	private OnReceiveMessageListener onRMsgListener = null;

	public ConnectionChangeReceiver(OnReceiveMessageListener listener) {
		onRMsgListener = listener;
	}

	/**
	 * MyThread sets this to 1 after sending the connect request, which stops later sends from this
	 * receiver.
	 */
	public int sendMsgStatus = 0; // 未开始发送消息

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			new MyThread(this, context, onRMsgListener).start();//wifi热点状态改变
		} catch (Exception e) {
		}
	}

}
