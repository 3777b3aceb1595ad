/*
 * The service keeps one game session at a time, and a non-empty playing-package preference is what
 * marks a session as open; each callback checks it first. checkTopApp changes no state itself and
 * only sends broadcasts. The work happens when the receiver registered in onCreate calls
 * onPlayGame or onCloase, so a session's start and end can fall in separate service starts.
 * Wall-clock millis and TrafficStats uid byte counts are stored when a session starts and
 * subtracted when it ends.
 */
package com.aldero.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.IBinder;

import com.aldero.broadcast.PlayGameListenerReceiver;
import com.aldero.constants.AlderoApplication;
import com.aldero.constants.PreferenceKey;
import com.aldero.flow.ikaka.ConfigController;
import com.aldero.flow.ikaka.MonitorService;
import com.aldero.listener.PlayGameListener;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.util.HttpTool;
import com.aldero.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听正在玩的游戏。每次启动查看一次前台应用；流量监控运行时 FlowUpdateBroadcastReceiver 每 3 秒
 * 启动一次本服务。我的游戏 (PLAYINGGAME) 中的游戏来到前台时发出 PlayGameListenerReceiver.ACTION，
 * 离开时发出 ACTION_CLOSE。本服务用自己的接收器收听两者：onPlayGame 记下本次游戏并隐藏悬浮窗，
 * onCloase 把本次游戏累计到该游戏上并上传游戏时间和平均流量。本次游戏存放在应用的 preferences 中，
 * 所以重复启动和重启后的服务都能接着进行。
 */
public class PlayGameListenerService extends Service implements PlayGameListener {

	private static final String TAG = "PlayGameListenerService";

	/**
	 * Action of the broadcast that shows or hides the floating window; its int extra "code"
	 * carries MonitorService.CLOSE_WINDOW or SHOW_WINDOW.
	 */
	private static final String FLOAT_WINDOW_ACTION = "com.aldero.show.window";

	private PlayGameListenerReceiver playGameReceiver = null;

	public static void actionStart(Context context) {
		context.startService(new Intent(context, PlayGameListenerService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The receiver lives from onCreate to onDestroy, so the session callbacks arrive only
		// while this service exists.
		playGameReceiver = new PlayGameListenerReceiver();
		playGameReceiver.setListener(this);
		playGameReceiver.registReciver(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		checkTopApp();
		// START_STICKY lets the system recreate the service after it is killed; the session
		// survives in preferences, so a later checkTopApp can still close it.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (playGameReceiver != null) {
			playGameReceiver.unregisterReceiver(this);
			playGameReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * 游戏开始：记录开始时间、游戏的流量计数、包名和游戏id
	 */
	@Override
	public void onPlayGame(Intent intent) {
		SharedPreferences sp = getPreferences();
		String packageName = intent.getStringExtra("KEY_APK_NAME");
		// A session already running is kept, so a repeated broadcast starts nothing.
		if (!sp.getString(PreferenceKey.K_USER_PLAYING_GAME_PACKAGE_NAME, "").equals("")) {
			return;
		}
		// The setting is read once and stored as K_CAN_UPDATE_FLOAT_WINDOW, so onCloase follows
		// the choice made at start even if the setting changed during play.
		boolean hideFloat = new ConfigController(this).isHideFloatWhilePlay();
		Logger.getInstance().d(TAG, "play game start: " + packageName);

		// One commit writes the whole session. The byte baseline is the game uid's total so far,
		// e.g. 5,000,000 B.
		sp.edit()
				.putString(PreferenceKey.K_USER_PLAYING_GAME_PACKAGE_NAME, packageName)
				.putString(PreferenceKey.K_USER_PLAYING_GAME_GAME_ID, intent.getStringExtra("key_game_id"))
				.putString(PreferenceKey.K_PLAY_GAME_NAME, intent.getStringExtra("KEY_GAME_NAME"))
				.putBoolean(PreferenceKey.K_PLAY_GAME_STATE + packageName, true)
				.putLong(PreferenceKey.K_USER_PLAYING_GAME_START_TIME, System.currentTimeMillis())
				.putLong(PreferenceKey.K_USER_PLAYING_GAME_USED_FLOWRATE, getUidBytes(packageName))
				.putBoolean(PreferenceKey.K_CAN_UPDATE_FLOAT_WINDOW, !hideFloat)
				.commit();

		// 玩游戏时隐藏悬浮窗
		if (hideFloat) {
			sendWindowBroadcast(MonitorService.CLOSE_WINDOW);
		}
	}

	/**
	 * 游戏退出：累计游戏时间和流量，上传时间(秒)和平均流量(M/h)，恢复悬浮窗
	 */
	@Override
	public void onCloase() {
		SharedPreferences sp = getPreferences();
		final String packageName = sp.getString(PreferenceKey.K_USER_PLAYING_GAME_PACKAGE_NAME, "");
		if (packageName.equals("")) {
			return;
		}
		final String gameId = sp.getString(PreferenceKey.K_USER_PLAYING_GAME_GAME_ID, "");
		// A missing start time defaults to now and gives 0 s; integer division drops the partial
		// second, e.g. 125,900 ms gives 125 s.
		final int playTime = (int) ((System.currentTimeMillis() - sp.getLong(
				PreferenceKey.K_USER_PLAYING_GAME_START_TIME, System.currentTimeMillis())) / 1000);
		// Bytes used this session are the uid total now minus the stored baseline, e.g. 7,000,000
		// − 5,000,000 = 2,000,000 B.
		long usedFlowrate = getUidBytes(packageName)
				- sp.getLong(PreferenceKey.K_USER_PLAYING_GAME_USED_FLOWRATE, 0);
		// A missing key defaults to true, so the window counts as hidden only when onPlayGame
		// stored false.
		boolean floatHidden = !sp.getBoolean(PreferenceKey.K_CAN_UPDATE_FLOAT_WINDOW, true);
		Logger.getInstance().d(TAG, "play game end: " + packageName + " " + playTime + "s " + usedFlowrate + "B");

		// Clearing the package name ends the session, so a repeated ACTION_CLOSE stops at the
		// empty check above.
		sp.edit()
				.putInt(PreferenceKey.K_PLAY_GAME_TIME, playTime)
				.putBoolean(PreferenceKey.K_PLAY_GAME_STATE + packageName, false)
				.putString(PreferenceKey.K_USER_PLAYING_GAME_PACKAGE_NAME, "")
				.putBoolean(PreferenceKey.K_CAN_UPDATE_FLOAT_WINDOW, true)
				.commit();

		// 退出游戏后恢复悬浮窗，与 PageSetting 一样：只在悬浮窗开启且正在监控时
		if (floatHidden) {
			ConfigController configController = new ConfigController(this);
			if (configController.isShowFloat() && configController.isOnMonitor()) {
				sendWindowBroadcast(MonitorService.SHOW_WINDOW);
			}
		}

		// Kept on the game as the "my games" grid reads them: bytes and seconds in total.
		long totalFlowrate = usedFlowrate;
		long totalTime = playTime;
		// Without a matching game in the list, the average below uses only this session's bytes
		// and seconds.
		Game game = findPlayingGame(packageName);
		if (game != null) {
			game.setPlayedTime(game.getPlayedTime() + playTime);
			game.setUsedFlowrate(game.getUsedFlowrate() + usedFlowrate);
			GameManager.getIns().updateGameFlowrate(this, game);
			totalFlowrate = game.getUsedFlowrate();
			totalTime = game.getPlayedTime();
		}
		// MB per hour over the totals, e.g. 2,097,152 B over 1,800 s gives 2 MB / 0.5 h = 4.0. A
		// total time of 0 gives 0 instead of a float division by zero.
		final float averageFlowrate = totalTime == 0 ? 0
				: (totalFlowrate / 1024.0F / 1024.0F) / (totalTime / 3600.0F);

		// Both uploads are network calls, so they run on their own thread instead of the thread
		// that delivered the broadcast.
		new Thread() {
			@Override
			public void run() {
				// The time sent is this session's seconds, while the average covers the game's
				// accumulated totals.
				HttpTool.uploadPlayGameTime(packageName, playTime);
				HttpTool.uploadAverageFlowrate(gameId, averageFlowrate);
			}
		}.start();
	}

	/**
	 * 检查前台应用是否为我的游戏
	 */
	private void checkTopApp() {
		String topPackage = getTopPackageName();
		String playingPackage = getPreferences().getString(
				PreferenceKey.K_USER_PLAYING_GAME_PACKAGE_NAME, "");
		// With no open session, only a listed game in front starts one, and the extras use the
		// keys onPlayGame reads.
		if (playingPackage.equals("")) {
			Game game = findPlayingGame(topPackage);
			if (game != null) {
				Intent intent = new Intent(PlayGameListenerReceiver.ACTION);
				intent.putExtra("KEY_APK_NAME", topPackage);
				intent.putExtra("key_game_id", game.getStrGoodsID());
				intent.putExtra("KEY_GAME_NAME", game.getStrGameNameInIdianStore());
				sendBroadcast(intent);
			}
		} else if (!playingPackage.equals(topPackage)) {
			// An open session ends when another package, or null from an unreadable task list, is
			// in front; the same game in front sends nothing.
			sendBroadcast(new Intent(PlayGameListenerReceiver.ACTION_CLOSE));
		}
	}

	private String getTopPackageName() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Asking for one task returns only the frontmost one.
		List<RunningTaskInfo> taskInfos = am.getRunningTasks(1);
		if (taskInfos == null || taskInfos.isEmpty() || taskInfos.get(0).topActivity == null) {
			return null;
		}
		return taskInfos.get(0).topActivity.getPackageName();
	}

	private Game findPlayingGame(String packageName) {
		// Matching is by package name against the PLAYINGGAME list, and the first match wins.
		ArrayList list = GameManager.getIns().getGameList("PLAYINGGAME", null);
		if (packageName == null) {
			return null;
		}
		for (Object obj : list) {
			Game game = (Game) obj;
			if (packageName.equals(game.getAppInfo().getPkgName())) {
				return game;
			}
		}
		return null;
	}

	/**
	 * 该应用收发的字节数，未安装时为 0
	 */
	private long getUidBytes(String packageName) {
		try {
			// Received plus sent bytes counted for the app's uid; apps sharing one uid are counted
			// together.
			int uid = getPackageManager().getApplicationInfo(packageName, 0).uid;
			return TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private SharedPreferences getPreferences() {
		// The application's preferences are used, so session state sits in the same store the rest
		// of the app reads.
		return ((AlderoApplication) AlderoApplication.getContext()).getAppPreferences();
	}

	private void sendWindowBroadcast(int code) {
		Intent intent = new Intent(FLOAT_WINDOW_ACTION);
		intent.putExtra("code", code);
		sendBroadcast(intent);
	}
}
