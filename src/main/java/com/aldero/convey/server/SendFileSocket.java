/*
 * Sends a file or directory tree to a peer's file port in the format ReceiveFileItemThread reads.
 * The header is machine code, nickname, name and total size. The recursive sendFile then writes
 * each entry as flag 1, relative path, is-file flag and, for files, length and bytes, and a final
 * 0 ends the stream. Progress is reported through PageConvey with the running byte count.
 */
package com.aldero.convey.server;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.aldero.convey.db.manager.UserManager;
import com.aldero.convey.util.FileUtil;
import com.aldero.convey.util.SocketUtil;
import com.aldero.coolhu.PageConvey;
import com.aldero.model.LocalUser;
import com.aldero.model.User;
import com.aldero.util.Logger;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * 通过sokcet发送文件
 * */
public class SendFileSocket {

	private static final String TAG = "SendFileSocket";
	
	private static final int SOCTEK_PORT = 63334;
	
	/**
	 * Accumulates across every file in the tree, so progress reports the total sent so far rather
	 * than per-file counts.
	 */
	private long currentSendSize = 0;
	private long totalSize = 0;
	private String fileParentPath;
	private boolean isfile = true;
	private String filePath;
	
	private String nickname;//对方的昵称
	
	public SendFileSocket(){
		
	}
	
	private void isSending(){
	}
	
	@SuppressLint("SdCardPath")
	public void sendFile(Context context,String socketIp,String filePath,String fileName){
		// The nickname is looked up before connecting and is used only in the log line.
		nickname = getUserNickNameByIp(socketIp);
		isSending();
		Socket socket = null;
		try {
			socket = new Socket(socketIp, SOCTEK_PORT);
			Logger.getInstance().d(TAG, "开始传输文件");
			File file = new File(filePath);
			
			DataOutputStream fos = new DataOutputStream(socket.getOutputStream());
			fileParentPath = file.getParent();
			this.filePath = filePath;
			String rename = null;
			
			// With a fileName the original extension is kept: "/sd/b.apk" with "game" gives
			// "game.apk". Without one, the text after the last "/" is used.
			if(fileName != null)
				rename  = filePath.lastIndexOf(".")!=-1?fileName+filePath.substring(filePath.lastIndexOf(".")):fileName;
			else 
				rename  = filePath.substring(filePath.lastIndexOf("/")+1);
			
			totalSize = FileUtil.getFileSize(file);
			
			Logger.getInstance().d(TAG, nickname+"    "+this.filePath+" 发送文件总大小 ============= " + totalSize);
			PageConvey.sendReceivingAppProgress(rename, (int) totalSize, 6);
			String mac = SocketUtil.getLocalMacAddress(context);//发送文件夹的机器码
			User myself = LocalUser.getIns().getUserMyself();
			// This local variable shadows the field; it is our own name, falling back to the
			// device model when none is set.
			String nickname = myself!=null?myself.getName():null;
			if (nickname == null)
				nickname = Build.MODEL;
			
			fos.writeUTF(mac);
			fos.writeUTF(nickname);
			fos.writeUTF(rename);
			fos.writeLong(totalSize);	//总的大小
			
			sendFile(file,fileName,fos);
			// The 0 flag tells the receiver's loop that no entries follow.
			fos.writeInt(0);//0-代码结束
			fos.flush();
			fos.close();
			Logger.getInstance().d(TAG, "传输文件结束！");
		} catch (IOException e) {
			e.printStackTrace();
			
		} finally{
			if(socket!=null)
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	
	/**
	 * 递归发送文件或文件夹
	 */
	private void sendFile(File file,String fileName,DataOutputStream fos){
		if(file.isDirectory()){
			try {
				fos.writeInt(1);
				// Stripping the parent path leaves a path relative to it: "/sd/dir/x" with parent
				// "/sd" becomes "/dir/x". The receiver appends this to its own folder.
				fos.writeUTF(file.getAbsolutePath().replace(this.fileParentPath, ""));
				// Writes false for directories and true for files, matching the receiver's is-file
				// flag.
				fos.writeBoolean(isfile?false:true);
				for(File subFile :file.listFiles()){
					sendFile(subFile,null,fos);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(file.isFile()){
			try {
				fos.writeInt(1);
				String path = file.getAbsolutePath().replace(fileParentPath, "");
				
				// Only the top-level call passes fileName, so only that file's base name is
				// replaced in its path. Nested files keep their names.
				if (fileName != null) {
					String name = file.getName();
					int lastIndex = name.lastIndexOf(".");
					name = lastIndex!=-1?name.substring(0, lastIndex):name;
					path = path.replace(name, fileName);
				}
				fos.writeUTF(path);	//把文件名先传过去，方便以后改文件名
				fos.writeBoolean(isfile);
				// The length goes first so the receiver knows where this file's bytes end.
				fos.writeLong(file.length());
				
				FileInputStream fis=new FileInputStream(file);
				byte[] bufArray = new byte[1024];
				while(true){
					int read=fis.read(bufArray,0,bufArray.length);
					if(read==-1){
						break;
					}
					fos.write(bufArray, 0, read);
					
					currentSendSize += read;
					
					PageConvey.sendReceivingAppProgress(null, (int)currentSendSize, 7);
				}
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 根据Ip获取用户昵称
	 */
	private String getUserNickNameByIp(String socketIp) {
		// Queries up to 52 times and stops at the first non-empty nickname. It returns null or
		// empty if none is found.
		String nickName = null;
		for(int i=0;i<=51;i++){
			nickName = UserManager.getUserNickNameByIp(socketIp);
			if(nickName==null||nickName.length()<=0){
				continue;
			}else{
				break;
			}
		}
		return nickName;
	}
}
