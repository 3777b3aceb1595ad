/*
 * Runs a download manager inside an Android service and drives it two ways: bound clients call the
 * IDownloadService binder, and start intents carry an integer type code that onStart maps to
 * manager calls. The manager is created in onCreate, so both paths need onCreate to have run
 * first. Type 6 also matches the requested URL against the stored download list, broadcasts each
 * match and records a game on the game manager before queuing the task.
 */
package com.aldero.down.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.aldero.manager.GameManager;
import com.aldero.model.Game;

import java.util.ArrayList;

public class DownloadService extends Service {
	private static final String TAG = "DownloadService";

	/**
	 * Reloaded from the game manager's "download_list" on every matching start intent, so onStart
	 * works with the latest stored list.
	 */
	private ArrayList downLoadList;

	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	/**
	 * 下载管理
	 */
	DownloadManager mDownloadManager;

	@Override
	public IBinder onBind(Intent intent) {
		return new IDownloadService.Stub() {

			@Override
			public void startManage() throws RemoteException {
				mDownloadManager.startManage();
			}

			@Override
			public void deleteTask(String id) throws RemoteException {
			}

			@Override
			public void continueTask(String id) throws RemoteException {
			}

			@Override
			public void addTask(String url, String extend)
					throws RemoteException {
				mDownloadManager.addTask(url, extend);
			}

			/**
			 * 暂停任务
			 * 
			 * @param id
			 * @throws RemoteException
			 */
			@Override
			public void pauseTask(String id) throws RemoteException {
			}
		};
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mDownloadManager = new DownloadManager(this);
	}

	/***
	 * 当startservice启动Service时调用onStart
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {

			if (intent.getAction().equals("com.dradelin.koohoo.action.down.service")) {
				downLoadList = GameManager.getIns().getGameList("download_list", null);
				int type = intent.getIntExtra("type", -1);
				Game game = null;
				// Type codes: 2 starts or re-announces, 3 pauses, 4 deletes, 5 continues, 6 adds,
				// 7 closes, and 9 deletes without the empty-URL check.
				switch (type) {
					case 2:
						// The manager is started only when idle; if it is already running, its
						// existing tasks are announced again instead.
						if (!mDownloadManager.isRunning()) {
							mDownloadManager.startManage();
						} else {
							mDownloadManager.reBroadcastAddAllTask();
						}
						break;
					case 4:
						String url = intent.getStringExtra("url");
						if(!TextUtils.isEmpty(url)) {
							mDownloadManager.deleteTask(url);
						}
						break;
					case 3:
						url = intent.getStringExtra("url");
						if (!TextUtils.isEmpty(url)) {
							mDownloadManager.pauseTask(url);
						}
						break;
					case 5:
						url = intent.getStringExtra("url");
						if (!TextUtils.isEmpty(url)) {
							mDownloadManager.continueTask(url);
						}
						break;
					case 6:
						url = intent.getStringExtra("url");
						String extend = intent.getStringExtra("key_game_hashmap");
						Game matchedGame = null;
						// Every entry whose download URL equals the requested one gets a
						// broadcast, and the last match ends up in matchedGame.
						for (int i = 0; i < downLoadList.size(); i++) {
							game = (Game) downLoadList.get(i);
							if (game.getStrdownUrl().equals(url)) {
								matchedGame = game;
								sendBroadcast(type, game);
							}
						}
						// hasTask keeps the same URL from being queued twice.
						if(!TextUtils.isEmpty(url) && !mDownloadManager.hasTask(url)){
							// With no match, game holds the last list entry scanned, or null for
							// an empty list, so that entry becomes the loading game.
							GameManager.getIns().setLoadingGame(matchedGame != null ? matchedGame : game);
							mDownloadManager.addTask(url, extend);
						}
						break;
					case 7:
						mDownloadManager.close();
						// 退出后解除服务连接
						unbindService(mServiceConnection);
						break;

					case 9:
						url = intent.getStringExtra("url");
						mDownloadManager.deleteTask(url);
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ordered broadcast carrying the type code and the game's download URL.
	 */
	private void sendBroadcast(int type, Game game){
		Intent intent = new Intent(); 
		intent.setAction("com.dradelin.koohoo.action.down"); 
		intent.putExtra("type", type); 
		intent.putExtra("url",game.getStrdownUrl()); 
		sendOrderedBroadcast(intent, null); 
	}

	@Override
	public void unbindService(ServiceConnection connection) {
		super.unbindService(connection);
	}

}
