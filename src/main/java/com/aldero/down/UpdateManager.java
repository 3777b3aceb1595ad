/*
 * Checks for, downloads and installs a newer APK of the running app, reporting progress in a
 * status-bar notification. goDown posts TIP_UPDATE from a short-lived thread, and mHandler shows
 * the prompt dialog on its own thread. Accepting it either installs an already downloaded APK or
 * starts DownloadApkThread. That thread builds the notification, streams the HTTP body into a file
 * through writeFileFromHttp, and ends in downSuceece or downFailed. Progress travels through the
 * shared progress field and DOWNLOAD messages, and mHandler turns it into notification text.
 */
package com.aldero.down;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.aldero.coolhu.IdianStoreActivity;
import com.dradelin.koohoo.R;
import com.aldero.http.SyncHttp;
import com.aldero.model.AppInfo;
import com.aldero.model.Game;
import com.aldero.model.LocalUser;
import com.aldero.util.Tool;
import com.aldero.util.Util;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;

import org.apache.http.HttpEntity;

/**
 * 更新管理
 * 
 */
public class UpdateManager {
	Context mContext;
	/**
	 * Holds the APK file name under "name" and the download URL under "url"; the download thread
	 * reads both later.
	 */
	HashMap mHashMap;
	/**
	 * 是否取消更新
	 */
	private boolean cancelUpdate = false;
	/**
	 * 更新进度条
	 */
	int progress;
	/**
	 * 下载apk
	 */
	public static final int DOWNLOAD = 1;
	/**
	 * 下载完成
	 */
	public static final int DOWNLOAD_FINISH = 2;
	/**
	 * 提示用户更新
	 */
	public static final int TIP_UPDATE = 3;
	Dialog mDownloadDialog;
	Game game = null;
	long count = 0, fileLength = 0;
	int skipNums = 0;
	/**
	 * Copies the game's APK name and URL at construction, so later changes to the game are not
	 * seen by the download.
	 */
	public UpdateManager(Context context, Game game) {
		mContext = context;
		this.game = game;
		mHashMap = new HashMap();
		mHashMap.put("name", game.getStrApkName());
		mHashMap.put("url", game.getStrdownUrl());
	}

	/**
	 * 显示提示用户更新的对话框
	 */
	final void createDialog(final Context c , final Game game) {
		// 构造对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle("更新提示");
		builder.setMessage(LocalUser.getIns().getUpdateInfo());
		// Back and outside touches cannot dismiss the prompt; only its buttons close it.
		builder.setCancelable(false);
		// 更新
		builder.setPositiveButton("立即更新", new OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				String strFile = Tool.getDownFloderUrl(c) + "/"
						+ game.getStrApkName();
				AppInfo appInfo = Tool.getApkInfo(c, strFile, null);
				// Installs the existing file without downloading only when it is this app's
				// package and its version equals the one held by LocalUser.
				if (appInfo != null&& appInfo.getPkgName().equals(c.getPackageName()) && appInfo.getCurVersion() == LocalUser.getIns().getVersion()) {
					Tool.installApk(strFile, c);
					return;
				} 
				new DownloadApkThread().start();
			}
		});
		// A "later" button is added only when getIsMustUpdate() is 0, so any other value leaves no
		// way to refuse the update.
		if(LocalUser.getIns().getIsMustUpdate() == 0) {
			// 稍后更新
			builder.setNegativeButton("以后再说", new OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}
		
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}
	/**
	 * A no-argument Handler binds to the looper of the thread that builds this object, so
	 * UpdateManager must be created on a looper thread, normally the UI thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIP_UPDATE:
				Util.println("TIP_UPDATE");
				createDialog(mContext , game);
				break;
			// Reuses the same notification id, so each DOWNLOAD message redraws the existing entry
			// instead of adding one; DOWNLOAD_FINISH falls to default and does nothing.
			case DOWNLOAD:
				if (notification.contentView != null) {
					notification.contentView.setTextViewText(R.id.tv_progress,progress+"%");
					notification.contentView.setTextViewText(R.id.notificationTitle, "正在下载..."+game.getStrGameNameInIdianStore());
					notification.contentView.setProgressBar(R.id.pb, 100, progress, false);
					
					showNotification();
				}
				break;
			default:
				break;
			}
		}
	};
	
	public void downFailed(){
		nm.cancel(notification_id);
	}
	/**
	 * Sends an ordered broadcast with the APK name so receivers can act on the finished file, then
	 * clears the progress notification.
	 */
	public void downSuceece(){
		Intent intent = new Intent();
		intent.setAction("com.dradelin.koohoo.action.UPGRADE");
		intent.putExtra("KEY_APK_NAME", game.getStrApkName());
		mContext.sendOrderedBroadcast(intent, null);
		nm.cancel(notification_id);
	}
	public void goDown(){
		downloadApk();
	}
	
	private void downloadApk() {
		// 通过Handler弹出更新提示对话框
		new Thread() {
			public void run() {
				mHandler.sendEmptyMessage(TIP_UPDATE);
			}
		}.start();
	}
	/**
	 * 下载apk的线程
	 * 
	 *
	 */
	class DownloadApkThread extends Thread {
		public void run() {
			// notif
			createNotify(mContext);
            try {
    			OutputStream os = Tool.getCreatedFOS(mContext,(String) mHashMap.get("name"));
                DataOutputStream raf = new DataOutputStream(os);
                // A null reference skips the seek, so the file is written from its start.
                writeFileFromHttp(raf, null);
                os.close();
            } catch (Exception e)	{
            	e.printStackTrace();
            	downFailed();
            	
            }

			// 取消下载对话框显示
			if (mDownloadDialog != null)
				mDownloadDialog.dismiss();
		}
	};
	
	/** 
	 * 写入通知栏
	 */
	NotificationManager nm = null;
	int notification_id = 19172439;
	Notification notification = null;
	/**
	 * The RemoteViews layout must contain the ids pb, tv_progress and notificationTitle that
	 * mHandler updates.
	 */
	final void createNotify(Context c) {
		nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(
				android.R.drawable.stat_sys_download, "开始下载新版本...",
				System.currentTimeMillis());
		notification.contentView = new RemoteViews(c.getPackageName(),
				R.layout.msg_notification);
		notification.contentView.setProgressBar(R.id.pb, 100, 0, false);
		// 指定点击通知栏的事件
		Intent notificationIntent = new Intent(c, IdianStoreActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(c, 0,
				notificationIntent, 0);
		notification.contentIntent = contentIntent;
		
		notification.contentView.setTextViewText(R.id.notificationTitle, "正在下载..."+game.getStrGameNameInIdianStore());
		
		showNotification();
	}
	
	public void showNotification() {
		if(nm != null && notification != null)
			nm.notify(notification_id, notification);
		
	}
	public void update(Game game){
		 // Checks the file name from the argument, while any download started here uses the name
		 // and URL captured from the constructor's game.
		 String strFile = Tool.getDownFloderUrl(mContext) + "/"+game.getStrApkName();
		 AppInfo appInfo = Tool.getApkInfo(mContext, strFile, null);
		 if(appInfo != null && appInfo.getPkgName().equals(mContext.getPackageName()) && appInfo.getCurVersion() == LocalUser.getIns().getVersion()){
			 Tool.installApk(strFile, mContext);
		 }else{
			 new DownloadApkThread().start();
		 }
	}
	private final int PROGRESS_SKIP = 5;
	private long downedSize = 0;
	int progressStart = 0;
	
	public void writeFileFromHttp(DataOutput raf, String refrence ) {
        HttpEntity httpEntity = null;
        try {
            httpEntity = SyncHttp.httpGet((String)mHashMap.get("url"), null);
            
            // downedSize is only ever 0 here, so fileLength equals the server's Content-Length.
            fileLength = httpEntity.getContentLength()+downedSize;
            InputStream is = httpEntity.getContent();
			count = downedSize;
			byte[] buffer = new byte[1024];
			int readSize = 0;
			// A non-null reference requires raf to be a RandomAccessFile, or the cast throws.
			if (refrence != null){
				((RandomAccessFile)raf).seek(downedSize);
			}
			long t1 = 0;
			do {
				readSize = is.read(buffer);
				count += readSize;
				t1 = System.currentTimeMillis();
				// 计算进度条位置
				progress = (int) (((float) count / fileLength) * 100);
				// Updates are throttled: a message is sent only when progress has risen at least 5
				// points since the last one and more than a second has passed.
				if (progress-progressStart>=PROGRESS_SKIP && t1-timeStart>1000 ) {
					timeStart = System.currentTimeMillis();
					progressStart = progress;
					game.setProgressIndex(progress);
					mHandler.sendEmptyMessage(DOWNLOAD);
				}
				// read returns -1 at end of stream, which ends the loop and reports success.
				if (readSize <= 0) {
					mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
					downSuceece();
					break;// 下载完成
				}
				raf.write(buffer, 0, readSize);
			} while (!cancelUpdate);
			is.close();
        }catch(Throwable e){
        	// Rethrows any checked exception unwrapped, so DownloadApkThread's catch receives the
        	// original and cancels the notification.
        	throw rethrow(e);
        }
	}

	// 原样抛出受检异常，不做包装
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private long timeStart = 0;

}
