/*
 * Accepts message connections on the message port and hands each to a ReceiveMessageItemThread.
 * receiveMessage blocks until the server socket fails or is closed.
 */
package com.aldero.convey.server;

import android.content.Context;

import com.aldero.convey.callback.OnReceiveMessageListener;

import java.net.ServerSocket;
import java.net.Socket;

public class ReceiveMessageSocket{
	
	private static final int MESSAGE_SOCTEK_PORT = 64345;
	
	private static ServerSocket server = null;
	/**
	 * Overwritten on every accept; it holds only the most recent connection.
	 */
	private static Socket clientSocket = null;
	
	public static void receiveMessage(final Context context,OnReceiveMessageListener onRMsgListener){
		try{
			server = new ServerSocket(MESSAGE_SOCTEK_PORT);
			while(true){
				clientSocket = server.accept();
				new ReceiveMessageItemThread(context, clientSocket, onRMsgListener).start();
			}
		}catch(Exception e){
			// Any failure, including the close done by stopReceiveMessageServer, ends the accept
			// loop silently.
			return;
		}
	}
	
	public void stopReceiveMessageServer(){
		if(server != null){
			try {
				server.close();
				server = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
