/*
 * Background task that reacts to a hotspot change according to SocketUtil.AP_STATE. In state 0 it
 * polls every 1.5 s until a local IP exists, saves that IP and starts the socket server. In state
 * 1 it polls every 3 s until SocketUtil.getConnectedIP returns a non-empty list, starts the
 * server, saves the IP and sends those peers a request. The request is then marked through the
 * receiver's sendMsgStatus. Any other state does nothing.
 */
package com.aldero.convey.broadcast;

import android.content.Context;
import android.os.Build;

import com.aldero.convey.callback.OnReceiveMessageListener;
import com.aldero.convey.util.SocketUtil;
import com.aldero.convey.util.T;
import com.aldero.convey.util.UserUtil;
import com.aldero.model.LocalUser;
import com.aldero.model.User;

import java.util.ArrayList;

class MyThread implements Runnable {
	private OnReceiveMessageListener onRMsgListener;
	private Context context;
	final ConnectionChangeReceiver receiver;

	public MyThread(ConnectionChangeReceiver receiver, Context context,
			OnReceiveMessageListener listener) {
		this.receiver = receiver;
		this.context = context;
		this.onRMsgListener = listener;
	}

	@Override
	public void run() {
		switch (SocketUtil.AP_STATE) {
			case 0:// 开启热点
				// An interrupted sleep is only logged and the poll continues; the final break
				// leaves after one successful pass.
				while (true) {
					String ip = SocketUtil.getLocalIpAddress();
					if (ip == null || ip.length() <= 0) {
						try {
							Thread
									.sleep(1500L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					} else {
						UserUtil.saveUserIP(context, ip);
					}
					SocketUtil.startSocketServcer(context, onRMsgListener);
					T.error("ConnectionChangeReceiver", "------------------- open ap");
					break;
				}
				break;
			case 1: // 连接热点
				while (receiver.sendMsgStatus != 1) {
					ArrayList<String> list = SocketUtil.getConnectedIP();
					if (list.size() <= 0) {
						try {
							Thread
									.sleep(3000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}

					SocketUtil.startSocketServcer(context, onRMsgListener);
					String ip = SocketUtil.getLocalIpAddress();
					UserUtil.saveUserIP(context, ip);
					String userName = null;
					User us = LocalUser.getIns().getUserMyself();
					if (us != null) {
						userName = us.getName();
					}
					// After the prefix come five comma-separated fields: ip, MAC, user name, model
					// and head icon. The user name is the text "null" when there is no local user.
					SocketUtil.sendSocketMessage(list, "request:" + ip + ","
							+ SocketUtil.getLocalMacAddress(context) + ","
							+ userName + "," + Build.MODEL + ","
							+ UserUtil.getUserHeadIcon(context));
					T.error("ConnectionChangeReceiver",
							"---------------------- connect ap, userName = "
									+ userName);
					// On a later run of this branch for the same receiver, the while condition is
					// false at once, so no second request is sent.
					receiver.sendMsgStatus = 1;
					break;
				}
				break;
		}
	}

	/**
	 * Runs the polling on a new thread so that onReceive returns without waiting.
	 */
	public void start() {
		new Thread(this).start();
	}
}
