/*
 * Runs the blocking ReceiveMessageSocket.receiveMessage loop on a new thread, passing the listener
 * that incoming messages are reported to.
 */
package com.aldero.convey.server;

import android.content.Context;

import com.aldero.convey.callback.OnReceiveMessageListener;

public class ReceiveMessageThread implements Runnable{

	
	private Context context;
	private OnReceiveMessageListener onRMsgListener;
	
	public ReceiveMessageThread(Context context) {
		this.context = context;
	}
	
	public ReceiveMessageThread(Context context,OnReceiveMessageListener onRmsg) {
		this.context = context;
		this.onRMsgListener = onRmsg;
	}
	
	@Override
	public void run() {
		try {
			ReceiveMessageSocket.receiveMessage(context, onRMsgListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void start(){
		new Thread(this).start();
	}
	
}
