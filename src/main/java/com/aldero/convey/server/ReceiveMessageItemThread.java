/*
 * Handles one message connection. It reads a single line, dispatches it by prefix to the listener
 * with a numeric result code, then answers with one reply line and closes the socket. An
 * "ip_data:" message also replaces the stored peer list through UserManager.
 */
package com.aldero.convey.server;

import android.content.Context;
import android.os.Build;

import com.aldero.convey.callback.OnReceiveMessageListener;
import com.aldero.convey.db.manager.UserManager;
import com.aldero.convey.util.T;
import com.aldero.convey.util.UserUtil;
import com.aldero.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public class ReceiveMessageItemThread implements Runnable {
	
	private static final String TAG = "ReceiveMessageItemThread";
	
	private Context context = null;
	private Socket socket = null;
	private OnReceiveMessageListener onRMsgListener = null;
	
	public ReceiveMessageItemThread(Context context,Socket socket,OnReceiveMessageListener onRMsgListener){
		this.context = context;
		this.socket = socket;
		this.onRMsgListener = onRMsgListener;
	}
	
	@Override
	public void run() {
		receiveMessage();
	}
	
	private void receiveMessage(){
		try {
			T.error(TAG, Build.MODEL + "开始接收信息");
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// Only the first line is read; the protocol carries one message per connection.
			String mts = in.readLine();	//内容
			AnalysisMessage(context, onRMsgListener, mts);
			T.error(TAG, Build.MODEL + "信息接收完毕   ：   "+mts);
			// SendMessageSocket blocks on readLine for this reply, so the reply must be sent
			// before the socket closes.
			PrintWriter out = new PrintWriter(socket.getOutputStream(),true);
			out.println(Build.MODEL + " said : message received !!! content is : " + mts);
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(socket!=null)
					socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Prefixes map to codes: ip_data 1001, request 999, refuse 1003, s_disconnect 1004,
	 * c_disconnect 1005. The listener receives the text after the prefix, so "refuse:bob" gives
	 * (1003, "bob"). Unknown prefixes are ignored.
	 */
	private static void AnalysisMessage(Context context,
			OnReceiveMessageListener listener, String msg) {
		if(msg==null || msg.length() == 0)
			return;
		// 根据传输过来的string进行类型判断，并处理
		if(msg.startsWith("ip_data:")){//同步
			String data = msg.substring("ip_data:".length());
			setSocketIpList(context, data);
			listener.onReceiveMessageResult(1001, data);
			T.error(TAG, "--------------------C_RESPONSE_ACCEPT");
		}else if(msg.startsWith("request:")){
			String data = msg.substring("request:".length());
			Logger.getInstance().d(TAG, "\""+data+"\"发来连接请求");
			listener.onReceiveMessageResult(999, data);
		}else if(msg.startsWith("refuse:")){
			String data = msg.substring("refuse:".length());
			listener.onReceiveMessageResult(1003, data);
			Logger.getInstance().d(TAG, "\""+data+"\"的请求被拒绝了");
		}else if(msg.startsWith("s_disconnect:")){
			String data = msg.substring("s_disconnect:".length());
			listener.onReceiveMessageResult(1004, data);
		}else if(msg.startsWith("c_disconnect:")){
			String data = msg.substring("c_disconnect:".length());
			listener.onReceiveMessageResult(1005, data);
		}
		
	}

	/**
	 * 先删除所有数据再插入
	 * @param data：用户信息字符串
	 */
	private static void setSocketIpList(Context context,String data) {
		if(data == null || data.length()==0)
			return;
		String myIp = UserUtil.getUserIP(context);
		if(myIp==null||myIp.length()==0){
			myIp = UserUtil.againGetUserIp(context);
		}
		
		String [] uStrList = data.split(",");
		// The table is cleared before inserting, so it mirrors only the latest list received.
		UserManager.deleteAllUser();
		for(String uStr : uStrList){
			String [] temp = uStr.split("&");
			// Records with fewer than four fields are skipped; fields after the fourth are
			// ignored.
			if(temp.length < 4)
				continue;
			String ip = temp[0];
			String macSocket = temp[1];
			String nickname = temp[2];
			String model = temp[3];
			
			if(ip.equals(myIp) || ip == myIp){
				UserManager.deleteUserByIP(ip);
				continue;
			}
			UserManager.inserUser(ip, macSocket, nickname, model);
		}
	}

	public void start(){
		new Thread(this).start();
	}
	
}
