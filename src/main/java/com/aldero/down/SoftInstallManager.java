/*
 * Reuses InstallManager's open, install and download handling for a listed entry; goDown() with no
 * argument forwards to goDown(false).
 */
package com.aldero.down;

import android.content.Context;

import com.aldero.model.Game;

/**
 * 精选软件和小说列表的打开、安装和下载, 与游戏相同
 */
public class SoftInstallManager extends InstallManager {

	public SoftInstallManager(Context context, Game game, int position) {
		super(context, game, position);
	}

	public int goDown() {
		return goDown(false);
	}
}
