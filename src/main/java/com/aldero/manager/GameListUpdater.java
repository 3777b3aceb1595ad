/*
 * Runnable started by GameManager.getGamesUpdateInfo that passes the PLAYINGGAME HOT list to
 * HttpTool.getGameListUpdate off the calling thread and prints any exception.
 */
package com.aldero.manager;

import com.aldero.util.HttpTool;

class GameListUpdater implements Runnable {

	final GameManager gameManager;

	GameListUpdater(GameManager gamemanager) {
		super();
		gameManager = gamemanager;
	}

	public void run() {
		try {
			HttpTool.getGameListUpdate(gameManager.getGameList(
					"PLAYINGGAME", null));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
