/*
 * Loads the game list bundled as a raw resource into the playing-games list that GameManager
 * returns, skipping games already present. For each new game in state 4, it also sets a bundled
 * icon and starts CopyFileService with the game's id and apk name.
 */
package com.aldero.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.service.CopyFileService;
import com.aldero.util.Util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ReadLoacalFile {
	
	public static void readLocal(Context context) {
		try {
			// raw resource holding the bundled game list
			InputStream in = context.getResources().openRawResource(
					2131099648);
			DataInputStream din;
			int size;
			din = new DataInputStream(in);
			// A count comes first, followed per record by six UTF strings, an int state and a long
			// size, read in this fixed order.
			size = din.readInt();
			ArrayList<Game> gameList = (ArrayList<Game>) GameManager.getIns()
					.getGameList(Data.PLAYING_GAME, null);
			// A short resource throws EOFException, which is an IOException, and games added
			// before that point stay in the list.
			for (int i = 0; i < size; i++) {
				Game game = new Game();
				game.setStrGoodsID(din.readUTF());
				game.getAppInfo().setPkgName(din.readUTF());
				game.getAppInfo().setAppLabel(din.readUTF());
				game.setStrApkName(din.readUTF());
				game.setStrdownUrl(din.readUTF());
				game.setStrIconUrl(din.readUTF());
				game.setDownState(din.readInt());
				game.setGamesizelong(din.readLong());
				// contains uses Game's equals; a game already present skips the state step through
				// continue.
				if (!gameList.contains(game)) {
					gameList.add(game);
				} else {
					continue;
				}
				// Only state 4 passes both checks.
				if (game.getDownState() != 5) {
					if (game.getDownState() == 4) {
						// The icon is found by name; for example, goods id 12 looks up icon_12 in
						// the raw folder.
						int resID = Util.getResID(context, "raw", "icon_"
								+ game.getStrGoodsID());
						Drawable drawable = context.getResources()
								.getDrawable(resID);
						game.getAppInfo().setAppIcon(drawable);
						Intent intent = new Intent(context,
								CopyFileService.class);
						// This literal is the same text as Data.strGoodsID.
						intent.putExtra("strGoodsID", game.getStrGoodsID());
						intent.putExtra(Data.apkName, game.getStrApkName());
						context.startService(intent);
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
