/*
 * Listens on the file port and spawns a ReceiveFileItemThread for every accepted connection.
 * receiveFile blocks, so it must be called off the main thread. It loops until accept throws, for
 * example after stopReceiveFileServer closes the server socket.
 */
package com.aldero.convey.server;

import android.annotation.SuppressLint;
import android.content.Context;

import com.aldero.util.Tool;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 接收文件的服务端
 * */
public class ReceiveFileSocket{

	private ServerSocket server = null;
	
	private static final int SOCTEK_PORT = 63334;
	
	public static final int buffsize = 1024;//缓冲大小
	//接收文件
	@SuppressLint("SdCardPath") 
	public void receiveFile(Context context){
		try{
			server = new ServerSocket(SOCTEK_PORT);
			while(true){
				// The download folder is resolved and created again before each accept, so every
				// connection gets the folder's current location.
				String dirPath = Tool.getDownFloderUrl(context);
				File f = new File(dirPath);
				if(!f.exists()){
					f.mkdir();
				}
				Socket socket = server.accept();
				new ReceiveFileItemThread(context, socket, dirPath).start();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void stopReceiveFileServer(){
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
