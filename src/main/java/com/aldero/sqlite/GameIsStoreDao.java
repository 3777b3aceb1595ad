/*
 * Keeps favourite marks for games in table_game_is_store, each row holding a package name, game id
 * and check time. Like the game DAO it is a lazily built single instance with its own DBOpenHelper
 * on the same database file, and every method reopens the writable database before its query.
 * update is the upsert path: it looks a row up by package name, inserting when none is found and
 * rewriting it otherwise, whereas deletes match gameId.
 */
package com.aldero.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldero.model.Game;

import java.util.ArrayList;
import java.util.List;

/**
 * GameIsStoreDao 游戏是否被收藏表
 * 
 */
public class GameIsStoreDao {

	/**
	 * Set on the first getDao call; later calls return it whatever Context they pass.
	 */
	private static GameIsStoreDao gameStoreDao = null;
	private DBOpenHelper helper = null;
	private SQLiteDatabase db = null;// 数据库操作对象
	
	// 单例模式
	private GameIsStoreDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	/**
	 * 单例获取dao对象
	 */
	public static GameIsStoreDao getDao(Context context) {
		if(gameStoreDao == null) {
			gameStoreDao = new GameIsStoreDao(context);
		}
		return gameStoreDao;
	}

	/**
	 * 增加游戏收藏记录到数据库
	 * 
	 * @param game
	 */
	public void add(Game game) {
		db = helper.getWritableDatabase();

		ContentValues cv = new ContentValues();// 游戏数据
		cv.put("packageName", game.getAppInfo().getPkgName());
		cv.put("gameId", game.getStrGoodsID());
		cv.put("checkTime", game.getCheckTime());
		// The table has no key or unique constraint, so calling add directly for a package already
		// present stores a second row.
		db.insert(DBOpenHelper.GAME_IS_STORE, null, cv);
	}

	/**
	 * 删除数据,多个监测项id用逗号分隔
	 * @param ids  一个：ids[0] ,多个：ids[0] , id2 ,id3 ...
	 */
	public void detele(String... ids) {
		if (ids.length > 0) {// 判断是否存在要删除的id
			StringBuffer sb = new StringBuffer();
			String[] strings =new String[ids.length];
			// 多条数据，则进行拼凑，格式为：?,?,?...
			for (int i = 0; i < ids.length; i++) {
				sb.append('?').append(',');
				strings[i]=String.valueOf(ids[i]);
			}
			// 删除最后的一个","
			sb.deleteCharAt(sb.length() - 1);
			db = helper.getWritableDatabase();
			// Rows are matched on gameId here, not on the packageName that find and update use;
			// the placeholder list is built the same way as in the game DAO.
			db.delete(DBOpenHelper.GAME_IS_STORE, "gameId in (" + sb + ")", strings);
		}
	}

	/**
	 * <b>function:</b>按包名获取某一项的具体信息，游戏未存在则返回null
	 * 
	 * @param gPkgName
	 * @return 存在则返回对应的游戏信息，否则返回null
	 */
	public Game find(String gPkgName) {
		db = helper.getWritableDatabase();
		Cursor cr = db.query(DBOpenHelper.GAME_IS_STORE, new String[] { "packageName", "gameId", "checkTime"}, "packageName=?", new String[] { gPkgName }, null,// groupBy
				null,// having
				null);// orderBy

		Game result = null;
		// Only the first matching row is read, in whatever order SQLite returns them.
		if (cr.moveToNext()) {
			result= new Game();
			result.getAppInfo().setPkgName(cr.getString(0));
			result.setStrGoodsID(cr.getString(1));
			result.setCheckTime(cr.getInt(2));
			cr.close();
		}else {
			cr.close();
		}
		return result;
	}

	/**
	 * 获取所有的游戏数据，返回一个对象
	 * 
	 */
	public List getData() {
		List<Game> list = new ArrayList<Game>();
		db = helper.getWritableDatabase();

		Cursor cr = db.query(DBOpenHelper.GAME_IS_STORE, 
				new String[] { "packageName", "gameId", "checkTime"},
				null, null, // selection, selectionArgs
				null, null, // groupBy, having
				null, null); // orderBy, limit
		
		Game game = null;
		while (cr.moveToNext()) {
			game= new Game();
			game.getAppInfo().setPkgName(cr.getString(0));
			game.setStrGoodsID(cr.getString(1));
			game.setCheckTime(cr.getInt(2));
			list.add(game);
		}
		cr.close();
		return list;
	}

	/**
	 * 更新数据库
	 * 
	 * @param g
	 */
	public void update(Game g) {
		// The lookup and the update both match packageName against getAppInfo().getPkgName(). The
		// packageName written comes from getAppInfo().getPkgName().
		Game result= find( g.getAppInfo().getPkgName());
		
		if (result ==null) {
			add(g);
		} else{
			db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("packageName",g.getAppInfo().getPkgName());
			cv.put("gameId", g.getStrGoodsID());
			cv.put("checkTime", g.getCheckTime());
			// Every row whose packageName matches is rewritten, including duplicates left by
			// direct add calls.
			db.update(DBOpenHelper.GAME_IS_STORE, cv, "packageName=?",new String[] {g.getAppInfo().getPkgName()});
		}
	}
}
