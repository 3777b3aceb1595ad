/*
 * Process-wide store of game lists together with the download state around them. Lists live in
 * nested maps: gameHashMap maps a list type such as PLAYINGGAME to a map from order key to
 * ArrayList, and gSortHashMap does the same for each integer category id once addSortGameList has
 * registered it. readPlayingListFromLocal fills PLAYINGGAME from the database, installed packages,
 * downloaded apk files and HttpTool's server list, and writePlayingListToLoacl writes that list
 * back. release empties the maps and drops the instance, so a later getIns builds fresh lists.
 */
package com.aldero.manager;

import android.app.Notification;
import android.content.Context;

import com.aldero.constants.AlderoApplication;
import com.aldero.down.InstallManager;
import com.aldero.model.AppInfo;
import com.aldero.model.Game;
import com.aldero.sqlite.GameDao;
import com.aldero.util.HttpTool;
import com.aldero.util.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class GameManager {

	private static GameManager gManager = null;

	/**
	 * Game currently being downloaded; getLoadingGame creates an empty Game when none has been
	 * set.
	 */
	private Game downLoadingGame;
	
	private HashMap gSortHashMap = null;
	
	private HashMap gameHashMap = null;
	
	private List detalGames = null;
	
	private Notification installNotifi;
	
	private Hashtable mHashtable;

	private GameManager() {
		detalGames = new ArrayList();
		gameHashMap = new HashMap();
		gSortHashMap = new HashMap();
		mHashtable = new Hashtable();
		HashMap conGame = new HashMap();
		HashMap netGame = new HashMap();
		HashMap mostNew = new HashMap();
		HashMap playingGame = new HashMap();
		HashMap software = new HashMap();
		HashMap mostBook = new HashMap();
		HashMap recommendGame = new HashMap();
		HashMap pushGame = new HashMap();
		HashMap unstall = new HashMap();
		HashMap showInstallList = new HashMap();
		HashMap downloadList = new HashMap();
		gameHashMap.put("MOSTNEW", mostNew);
		gameHashMap.put("CONGAME", conGame);
		gameHashMap.put("NETGAME", netGame);
		gameHashMap.put("PLAYINGGAME", playingGame);
		gameHashMap.put("SOFRWARE", software);
		gameHashMap.put("MOST_BOOK", mostBook);
		gameHashMap.put("RECOMMEND_GAME", recommendGame);
		gameHashMap.put("PUSH_GAME", pushGame);
		gameHashMap.put("UNSTALL", unstall);
		gameHashMap.put("show_install", showInstallList);
		gameHashMap.put("download_list",downloadList);
		// MOSTNEW is the only type without a HOT list; its lists are keyed 30001 to 30004, so
		// getGameList("MOSTNEW", null) returns null.
		mostNew.put("30001", new ArrayList());
		mostNew.put("30002", new ArrayList());
		mostNew.put("30003", new ArrayList());
		mostNew.put("30004", new ArrayList());
		conGame.put("HOT", new ArrayList());
		netGame.put("HOT", new ArrayList());
		playingGame.put("HOT", new ArrayList());
		software.put("HOT", new ArrayList());
		mostBook.put("HOT", new ArrayList());
		recommendGame.put("HOT", new ArrayList());
		pushGame.put("HOT", new ArrayList());
		unstall.put("HOT", new ArrayList());
		showInstallList.put("HOT", new ArrayList());
		downloadList.put("HOT", new ArrayList());
	}

	public static GameManager getIns() {
		if (gManager == null)
			gManager = new GameManager();
		return gManager;
	}

	/**
	 * Asks Tool.getAppState about the game's apk name using the application context;
	 * readPlayingListFromLocal adds server games only when this returns true.
	 */
	private boolean isLocalGame(Game game) {
		return Tool.getAppState(game.getStrApkName(), AlderoApplication
				.getContext());
	}

	public void addSortGameList(int sortID) {
		// Keys are autoboxed Integers; an id that is already present keeps its lists, so repeated
		// calls do not discard games already loaded.
		if (gSortHashMap != null && !gSortHashMap.containsKey(sortID)) {
			HashMap mHashMap = new HashMap();
			mHashMap.put("HOT", new ArrayList());
			mHashMap.put("SIZE", new ArrayList());
			mHashMap.put("UPDATE", new ArrayList());
			gSortHashMap.put(sortID, mHashMap);
		}
	}

	/**
	 * An unregistered sortID makes the cast chain throw, which is caught here, so the caller gets
	 * a new empty list that is not stored; an unknown OrderType returns null.
	 */
	public ArrayList getGameList(int sortID, String OrderType) {
		ArrayList list = null;
		try {

			list = ArrayList.class
					.cast(((HashMap) gSortHashMap.get(sortID)).get(OrderType));
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList();
		}
		return list;
	}

	/**
	 * A null OrderType means HOT. Unlike the int overload, an unknown type yields null, because
	 * the exception is caught without replacing the list; after release every call yields null.
	 */
	public ArrayList getGameList(String type, String OrderType) {
		ArrayList list = null;
		try {
			if (OrderType == null)
				OrderType = "HOT";
			list = ArrayList.class.cast(((HashMap) gameHashMap.get(type))
					.get(OrderType));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	public Game getGamebyId(Context context, String strGoodsID) {
		Game mGame = null;
		try {
			mGame = GameDao.getDao(context).find(strGoodsID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mGame;
	}

	/**
	 * Returns at once, while GameListUpdater hands the PLAYINGGAME list to HttpTool on a new
	 * thread.
	 */
	public void getGamesUpdateInfo() {
		new Thread(new GameListUpdater(this)).start();
	}

	public Notification getInstallNitify() {
		// Created on the first call and the same object returned afterwards, so its timestamp is
		// that of the first call.
		if(installNotifi==null)
			installNotifi=new Notification(2130837747,"下载通知",System.currentTimeMillis());
		return installNotifi;
	}
	
	public Game getLoadingGame() {
		if(downLoadingGame==null)
			downLoadingGame=new Game();
		return downLoadingGame;
	}
	
	public Hashtable getNotificationList() {
		return mHashtable;
	}
	
	/*
	 * void Function:加载本地游戏列表
	 */
	public void readPlayingListFromLocal(Context context) {

		List gamesList = GameDao.getDao(context).getData();
		String mDirectory = Tool.getDownFloderUrl(context);
		boolean needDelFromDB, needAddToDB = false;

		for (Object obj : gamesList) {
			needAddToDB = false;
			needDelFromDB = false;
			Game game = Game.class.cast(obj);
			AppInfo appInfo = null;
			// Installed package info comes first; only when the package is not installed is the
			// apk in the download folder read, and needAddToDB then records that the info came
			// from that file.
			String strPkgName = game.getAppInfo().getPkgName();
			appInfo = Tool.usePkgGetAppInfo(context, strPkgName);
			if (appInfo == null) {
				// not installed: fall back to the downloaded apk file
				appInfo = Tool.getApkInfo(context, mDirectory + "/"
						+ game.getStrApkName(), strPkgName);
				needAddToDB = true;
			}
			// A game with info from either source is set to state 3 and takes its version from
			// that info.
			if (appInfo != null) {
				game.setAppInfo(appInfo);
				if (needAddToDB)
					game.getAppInfo().setAppLabel(game.getAppInfo().getAppLabel());
				game.setDownState(3);
				game.setiVersion(game.getAppInfo().getCurVersion());
			} else if (needAddToDB == true) {
				if (!Tool.fileIsExists(mDirectory + "/"
						+ game.getStrApkName()))
					needDelFromDB = true;
			}
			// Flagged games in state 5 keep their database row.
			if (needDelFromDB)
				if (game.getDownState() != 5)
					GameDao.getDao(context).detele(game.getStrGoodsID());

			// A game joins PLAYINGGAME unless it was flagged, but flagged games in state 4 or 5
			// are still listed; a flagged state-4 game is therefore listed even though its row was
			// just deleted.
			if ((needDelFromDB == false)
					|| ((needDelFromDB == true)
							&& ((game.getDownState() == 4) || (game
									.getDownState() == 5)))) {
				// contains relies on Game.equals, so a game that is already listed is not added a
				// second time.
				if (!getGameList("PLAYINGGAME", null).contains(game))
					getGameList("PLAYINGGAME", null).add(game);
				// A game in state 1 is moved to state 2 and its download is started through
				// InstallManager.
				if (game.getDownState() == 1) {
					game.setDownState(2);
					InstallManager im = new InstallManager(context, game, 0);
					im.goDown(false);
				}
			}
		}

		// Second pass over HttpTool.arrayGameList: each game not yet listed gets its version from
		// its AppInfo and is added when isLocalGame returns true; any exception ends the pass
		// early.
		try {
			Game httpGame;
			Iterator iterator = HttpTool.arrayGameList.iterator();
			do {
				if (!iterator.hasNext())
					break;
				httpGame = (Game) iterator.next();

				if (getGameList("PLAYINGGAME", null).contains(httpGame))
					continue;
				httpGame.setiVersion(httpGame.getAppInfo().getCurVersion());
				if (isLocalGame(httpGame))
					getGameList("PLAYINGGAME", null).add(httpGame);
			} while (true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * void Function:释放游戏列表
	 */
	public void release() {
		if (gSortHashMap != null) {
			gSortHashMap.clear();
			gSortHashMap = null;
		}

		if (detalGames != null){
			detalGames.clear();
			detalGames = null;
		}

		// The inner maps of seven types are cleared before gameHashMap itself is cleared and
		// dropped; list objects that callers still hold keep their contents.
		if (gameHashMap != null) {
			HashMap tHashMap = (HashMap) gameHashMap.get("MOSTNEW");
			tHashMap.clear();
			tHashMap = (HashMap) gameHashMap.get("NETGAME");
			tHashMap.clear();
			tHashMap = (HashMap) gameHashMap.get("CONGAME");
			tHashMap.clear();
			tHashMap = (HashMap) gameHashMap.get("SOFRWARE");
			tHashMap.clear();
			tHashMap = (HashMap) gameHashMap.get("MOST_BOOK");
			tHashMap.clear();
			tHashMap = (HashMap) gameHashMap.get("PLAYINGGAME");
			tHashMap.clear();
			tHashMap = (HashMap) gameHashMap.get("PUSH_GAME");
			tHashMap.clear();
			gameHashMap.clear();
			gameHashMap = null;

		}
		// With gManager null, the next getIns builds a new manager with empty lists.
		gManager = null;
	}

	public void setLoadingGame(Game game) {
		downLoadingGame = game;
	}

	/*
	 * void Function:更新流量
	 */
	public int updateGameFlowrate(Context context, Game game) {
		// Returns the DAO's result, or -1 when the update throws.
		int re = -1;
		try {
			re = GameDao.getDao(context).updateGameByPackageName(game);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return re;
	}

	/*
	 * void Function:保存本地游戏列表至数据库
	 */
	public void writePlayingListToLoacl(Context context) {
		// Must not be called after release: getGameList then returns null and iterator() throws
		// NullPointerException.
		Iterator iterator = getGameList("PLAYINGGAME", null)
				.iterator();
		do {
			if (!iterator.hasNext())
				break;
			Game game = Game.class.cast(iterator.next());
			GameDao.getDao(context).update(game);
		} while (true);
	}
}
