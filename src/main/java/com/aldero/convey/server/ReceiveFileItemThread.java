/*
 * Handles one incoming file-transfer connection on its own thread. It reads the header that
 * SendFileSocket writes, then a sequence of entries, each a directory or a length-prefixed file,
 * until a non-1 flag ends the stream. It writes them under dirPath and reports progress through
 * PageConvey. Every entry path is checked with isInsideDir before it is used. After the transfer,
 * a received .apk is handed to the installer, the media store is rescanned and the socket is
 * closed.
 */
package com.aldero.convey.server;

import android.content.Context;

import com.aldero.convey.util.ApkUtil;
import com.aldero.convey.util.FileUtil;
import com.aldero.coolhu.PageConvey;
import com.aldero.util.Logger;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * 为每个连接建立一个接收文件的线程
 * */
public class ReceiveFileItemThread implements Runnable{

	private static final String TAG = "ReceiveFileItemThread";
	
	private Context context;
	private Socket socket;
	private String dirPath;
	
	public static final int buffsize = 1024;
	
	private long totalSize = 0;
	private long currentReceiveSize = 0;
	
	private String name = null;
	private String senderNickname = null;
	private String path = null;			//空间的路径
	
	public ReceiveFileItemThread(Context context,Socket socket,String dirPath){
		this.context = context;
		this.socket = socket;
		this.dirPath = dirPath;
		// Entry paths from the sender begin after its parent directory, so they are appended to
		// this prefix.
		this.path = this.dirPath + File.separator;
	}
	
	@Override
	public void run() {
		try {
			receiveFileItem();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void receiveFileItem() throws IOException {
		try {
			DataInputStream fileInputStream = new DataInputStream(socket.getInputStream());
			// The header must be read in the sender's write order: machine code, nickname, display
			// name, total size. The machine code is read only to skip past it.
			fileInputStream.readUTF();	//发送文件夹的机器码
			senderNickname = fileInputStream.readUTF();	//发送文件夹的昵称
			name = fileInputStream.readUTF();
			totalSize = fileInputStream.readLong();
			
			
			PageConvey.sendReceivingAppProgress(name, (int) totalSize, 4);//总的大小
			
			
			File f = new File(dirPath);
			if (!f.exists()) {
				f.mkdir();
			}
			while(true){//接受文件
				// The sender writes 1 before each entry and 0 at the end, so any value other than
				// 1 ends the loop.
				int flag = fileInputStream.readInt();
				if(flag == 1){//读取文件夹中的一个文件
					String filepath = fileInputStream.readUTF();
					boolean isfile = fileInputStream.readBoolean();
					
					File file = new File(path + filepath);
					// An entry path containing ".." could resolve outside dirPath, so the transfer
					// is aborted before anything is created.
					if(!isInsideDir(file)){
						throw new IOException("invalid file path: " + filepath);
					}
					if(!isfile){//是文件夹
						if(!file.exists()){
							file.mkdir();
						}
						continue;
					} 
					
					if (!file.exists()) {	//判断文件是否存在
						file.createNewFile();
					}
					try {
						FileOutputStream fos = new FileOutputStream(file);
						byte[] bufArray = new byte[1024];
						// Each file is preceded by its exact byte length, so the loop reads up to
						// that count and leaves the next entry's flag unread.
						long len = fileInputStream.readLong();
						long read = 0;
						int count = 0;	//本次读取的字节数
						while(true){
							long bytesLeft = len - read;
							if (bytesLeft < 0){
								Logger.getInstance().i(TAG, "error : stream length less than 0");
							}else if (bytesLeft == 0){
								fos.close();
								break;
							} else if(bytesLeft > bufArray.length){
								// read may return fewer bytes than asked for; count records how
								// many to write and add to the totals.
								count = fileInputStream.read(bufArray, 0, bufArray.length);
							}else{
								count = fileInputStream.read(bufArray,0,(int) bytesLeft);
							} 
							fos.write(bufArray, 0, count);
							
							read += count;
							currentReceiveSize += count;
							PageConvey.sendReceivingAppProgress(null, (int)currentReceiveSize, 5);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					//接受结束了...
					break;
				}
			}
			// The top-level name is checked against dirPath before that path is passed to the
			// installer.
			if(name.endsWith(".apk") && isInsideDir(new File(dirPath+File.separator+name))){
				ApkUtil au = new ApkUtil(context);
				au.installApkIntent(dirPath+File.separator+name);
			}
			
			FileUtil.scanSdCard(context);
			fileInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		socket.close();
		
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The separator is added to
	 * the prefix so that base "/sd/dl" accepts "/sd/dl/a" but not "/sd/dlx/a".
	 */
	private boolean isInsideDir(File file) throws IOException {
		String base = new File(dirPath).getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}
	
	public void start(){
		new Thread(this).start();
	}
}
