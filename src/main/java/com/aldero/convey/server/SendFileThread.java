/*
 * Runs one SendFileSocket.sendFile call on a fresh thread. The three-argument constructor sends
 * without a rename.
 */
package com.aldero.convey.server;

import android.content.Context;

public class SendFileThread implements Runnable{

	private String socketIp;
	private String filePath;
	private String fileName = null;
	private Context context;
	
	public SendFileThread(Context context,String socketIp,String filePath){
		this.socketIp = socketIp;
		this.filePath = filePath;
		this.fileName = null;
		this.context = context;
	}
	
	public SendFileThread(Context context,String socketIp,String filePath,String fileName){
		this.socketIp = socketIp;
		this.filePath = filePath;
		this.fileName = fileName;
		this.context = context;
	}
	
	@Override
	public void run() {
		new SendFileSocket().sendFile(context,socketIp,filePath,fileName);
	}

	public void start(){
		new Thread(this).start();
	}
	
}
