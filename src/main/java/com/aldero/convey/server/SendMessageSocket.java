package com.aldero.convey.server;

import android.os.Build;

import com.aldero.convey.util.T;
import com.aldero.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * 通过socket发送消息
 * */
public class SendMessageSocket {

	private static final int MESSAGE_SOCTEK_PORT = 64345;
	
	private static final String TAG = "SendMessageSocket";
	
	/**
	 * Shared by all calls: it counts consecutive timeout retries and is reset after a success or
	 * after giving up.
	 */
	private static int count = 0;
	
	/**
	 * Sends one line to the peer's message port and blocks until the peer's single reply line
	 * arrives.
	 */
	public static void sendMessage(String sendIp,String sendStr){
		Socket socket = null;
		try {
			T.error(TAG, "-----------------准备发送信息");
			socket = new Socket(sendIp, MESSAGE_SOCTEK_PORT);
			T.error(TAG, "------------------开始发送信息");
			OutputStream os = socket.getOutputStream();
			PrintWriter out = new PrintWriter(os,true);
			out.println(sendStr);
			T.error(TAG, "-------------------信息发送成功！");
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			String response = in.readLine();
			in.close();
			out.close();
			os.close();
			T.error(TAG, "-------------------"+Build.MODEL+" 收到回复 ： "+response);
			count = 0;
		} catch (SocketTimeoutException e) {
			Logger.getInstance().d(TAG,"SocketTimeout ");
			T.error(TAG, "--------------------------------SocketTimeout");
			// 超时后最多重试3次
			if(count<3){
				count++;
				sendMessage(sendIp, sendStr);
			}else{
				count = 0;
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(socket!=null)
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
}
