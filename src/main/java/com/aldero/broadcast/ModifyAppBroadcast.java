/*
 * Keeps the app's game lists and server reports in step with package installs, removals and
 * replacements. One static receiver listens for the package broadcasts, and each onReceive moves
 * its work to a new thread. That thread strips the "package:" prefix from the data URI and looks
 * the package up in GameManager's "PLAYINGGAME" or "UNSTALL" list using a probe Game that carries
 * only the package name. A match updates the Game and starts ReportService with a "whatesss" value
 * of 1 for added, 0 for removed or 2 for replaced; a removal also deletes the database row.
 */
package com.aldero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.aldero.manager.GameManager;
import com.aldero.model.AppInfo;
import com.aldero.model.BaseObject;
import com.aldero.model.Game;
import com.aldero.service.ReportService;
import com.aldero.sqlite.GameDao;
import com.aldero.util.Tool;

import java.util.ArrayList;

public class ModifyAppBroadcast extends BroadcastReceiver {
	private static ModifyAppBroadcast mReceiver = new ModifyAppBroadcast();
	private static IntentFilter mIntentFilter = null;
	public static Context bContext = null;

	/**
	 * Package actions are delivered only to filters that declare the "package" data scheme, so
	 * addDataScheme is required here.
	 */
	public static void registerReceiver(Context context) {
		bContext = context;
		mIntentFilter = new IntentFilter();
		mIntentFilter.addDataScheme("package");
		mIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		mIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		mIntentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		bContext.registerReceiver(mReceiver, mIntentFilter);
	}

	public static void unregisterReceiver(Context context) {
		bContext = context;
		bContext.unregisterReceiver(mReceiver);
	}

	public void onReceive(final Context context, final Intent intent) {
		// The lookups, file deletion and database work run off the main thread, so onReceive
		// returns at once.
		new Thread(new Runnable() {
			public void run() {
				String action = intent.getAction();
				synchronized (this) {
					if (Intent.ACTION_PACKAGE_ADDED.equals(action)) { 
						// The data string has the form "package:com.example.game", so cutting off
						// the prefix leaves "com.example.game".
						String packageName = intent
								.getDataString().substring(
										"package:".length());
						ArrayList<BaseObject> GameList = GameManager.getIns()
								.getGameList("PLAYINGGAME", null);
						Game game = new Game();
						game.getAppInfo().setPkgName(packageName);
						// contains and indexOf depend on Game's equals to match this probe, which
						// carries only the package name.
						if (GameList.contains(game)) {
							AppInfo app = Tool.usePkgGetAppInfo(bContext,
									packageName);
							Game onGame = (Game) GameList.get(GameList
									.indexOf(game));
							// Refreshes the stored AppInfo and current version from the package
							// that was just installed.
							onGame.setAppInfo(app);
							onGame.setiVersion(app.getCurVersion());

							SharedPreferences settingInfo = context
									.getSharedPreferences(
											"settinginfo",
											Context.MODE_PRIVATE);
							boolean deletehuancun = settingInfo.getBoolean(
									"deleteHuanCun", false);
							// The "deleteHuanCun" setting is false by default and decides whether
							// this game's downloaded APK is removed from the download folder after
							// install.
							if (deletehuancun) {
								Tool.deleteFile(Tool
										.getDownFloderUrl(bContext)
										+ "/"
										+ onGame.getStrApkName());
							}

							// This local Intent shadows the broadcast intent for the rest of the
							// block.
							Intent intent = new Intent(bContext,
									ReportService.class);
							intent.putExtra("strGoodsID",
									onGame.getStrGoodsID());
							intent.putExtra("whatesss", 1);
							bContext.startService(intent); 
						}
					} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
						String packageName = intent.getDataString().substring(
								"package:".length());
						Game game = new Game();
						game.getAppInfo().setPkgName(packageName);
						ArrayList<BaseObject> gamelist = GameManager.getIns()
								.getGameList("PLAYINGGAME", null);
						if (gamelist.contains(game)) {
							int index = gamelist.indexOf(game);
							String strGoodsID = ((Game) gamelist.get(index))
									.getStrGoodsID();
							final Game gone = (Game) gamelist.get(index);
							// My games' grid shows the PLAYINGGAME list itself, so the lists
							// change on the main thread.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									GameManager.getIns()
											.getGameList("UNSTALL", null)
											.add(gone);
									GameManager
											.getIns()
											.getGameList("PLAYINGGAME", null)
											.remove(gone);
								}
							});
							// The report and the database delete run right away on this worker
							// thread, while the list moves posted above run later on the main
							// thread.
							Intent intent = new Intent(bContext,
									ReportService.class);
							intent.putExtra("strGoodsID", strGoodsID);
							intent.putExtra("whatesss", 0);
							bContext.startService(intent);
							GameDao.getDao(context).detele(strGoodsID);
						}
					} else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
						String packageName = intent.getDataString().substring(
								"package:".length());
						Game game = new Game();
						game.getAppInfo().setPkgName(packageName);
						ArrayList<BaseObject> gamelist = GameManager.getIns()
								.getGameList("UNSTALL", null);
						// A replaced package found in the "UNSTALL" list is set to its newest
						// version and added back to the playing list; it is not removed from
						// "UNSTALL".
						if (gamelist.contains(game)) {
							int indx = gamelist.indexOf(game);
							Game oneGame = (Game) gamelist.get(indx);
							String strGoodsID = ((Game) gamelist.get(indx))
									.getStrGoodsID();
							oneGame.setiVersion(oneGame.getMostNewVersion());
							final Game back = (Game) gamelist.get(indx);
							// My games' grid shows the PLAYINGGAME list itself, so it changes on
							// the main thread.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									GameManager
											.getIns()
											.getGameList("PLAYINGGAME", null)
											.add(back);
								}
							});
							Intent intent1 = new Intent(bContext,
									ReportService.class);
							intent1.putExtra("strGoodsID", strGoodsID);
							intent1.putExtra("whatesss", 2);
							bContext.startService(intent1);
						}
					}
				}
			}
		}).start();
	}
}
