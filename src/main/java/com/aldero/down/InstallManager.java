/*
 * Handles one game's button action. goDown chooses between pausing, an update prompt, opening,
 * installing and downloading, based on the game's state and the Tool helpers. download adds the
 * game to the shared download_list and PLAYINGGAME lists, saves it through GameDao and hands its
 * URL to DownloadService. When Tool.matchVersion shows an update prompt, the user's choice returns
 * through feedBack. feedBack either deletes the old package and downloads the new version, or
 * opens the installed game. Every service message is an Intent carrying a type and the game's
 * download URL.
 */
package com.aldero.down;

import android.content.Context;
import android.content.Intent;

import com.aldero.down.services.DownloadService;
import com.aldero.listener.IOpenListener;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.sqlite.GameDao;
import com.aldero.util.Logger;
import com.aldero.util.Tool;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 游戏的打开、更新、安装和下载
 */
public class InstallManager implements IOpenListener {
	private static final String TAG = "InstallManager";

	Context mContext;
	Game game;

	public InstallManager(Context context, Game game, int position) {
		mContext = context;
		this.game = game;
	}

	/**
	 * 按游戏的状态: 正在下载时暂停; 已安装时有新版本提示更新, 否则打开; 安装包已下载时安装; 否则开始或继续下载
	 * 
	 * @param isRecommend
	 *            推荐游戏一起安装: 不提示更新, 已安装的不打开
	 * @return 1 暂停下载或提示更新, 2 开始下载, 3 安装已下载的包, 4 已安装(打开)
	 */
	public int goDown(boolean isRecommend) {
		if (game.getDownState() == Game.DOWNING) {
			// A game in the DOWNING state sends type 3 to the service and returns before any
			// version check.
			sendToService(3);
			return 1;
		}
		if (!isRecommend && Tool.matchVersion(mContext, game, this)) {
			return 1;
		}
		// openMyApp's result is returned unchanged; only 2 also starts a download here.
		int ret = Tool.openMyApp(mContext, game, isRecommend);
		if (ret == 2) {
			download();
		}
		return ret;
	}

	/**
	 * 更新提示的选择: 1 下载新版本, 0 直接运行
	 */
	@Override
	public void feedBack(int code, Game game) {
		if (code == 1) {
			// 旧版本的安装包不能续传
			Tool.deleteFile(Tool.getDownFloderUrl(mContext) + "/" + game.getStrApkName());
			download();
		} else {
			Tool.openMyApp(mContext, game, false);
		}
	}

	/**
	 * 加入下载列表和我在玩的游戏, 通知下载服务添加任务(已暂停的从暂停处继续)
	 */
	private void download() {
		Logger.getInstance().d(TAG, "download " + game.getStrdownUrl());
		// The state is set to DOWNING before saving, so the next goDown call for this game takes
		// the pause branch.
		game.setDownState(Game.DOWNING);
		ArrayList downList = GameManager.getIns().getGameList("download_list", null);
		// The contains checks, which rely on Game.equals, keep the game from being listed twice
		// when a download is restarted.
		if (!downList.contains(game)) {
			downList.add(game);
		}
		ArrayList playingList = GameManager.getIns().getGameList("PLAYINGGAME", null);
		if (!playingList.contains(game)) {
			playingList.add(game);
		}
		GameDao.getDao(mContext).update(game);
		sendToService(6);
	}

	private void sendToService(int type) {
		Intent intent = new Intent("com.dradelin.koohoo.action.down.service", null, mContext,
				DownloadService.class);
		intent.putExtra("type", type);
		intent.putExtra("url", game.getStrdownUrl());
		// Only the add-task message (type 6) carries the JSON map of apk name and URL under
		// key_game_hashmap.
		if (type == 6) {
			HashMap mHashMap = new HashMap();
			mHashMap.put("name", game.getStrApkName());
			mHashMap.put("url", game.getStrdownUrl());
			intent.putExtra("key_game_hashmap", new JSONObject(mHashMap).toString());
		}
		mContext.startService(intent);
	}
}
