/*
 * Stores game records in the t_student table and maps each row to a Game, reading and writing
 * columns in one fixed order (sid, gpkg, glabel, gapkname, gdownurl, giconurl, gdwonstate,
 * gsizelong, gflow, gtime) that every cursor index below depends on. A single lazily built
 * instance holds one DBOpenHelper, and each method fetches the writable database again, reusing
 * the connection the helper keeps open. update and updateGameByPackageName act as upserts: they
 * call find by sid first and fall back to add when no row exists.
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
 * GameDao
 * 
 */
public class GameDao {

	/**
	 * Created on the first getDao call; the Context passed then is the one the helper keeps, and
	 * later contexts are ignored.
	 */
	private static GameDao gameDao = null;
	private DBOpenHelper helper = null;
	/**
	 * Overwritten by every method before use, so no method depends on a value left by another.
	 */
	private SQLiteDatabase db = null;// 数据库操作对象
	private static final String TAG="GameDao";
	
	// 单例模式
	private GameDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	/**
	 * 单例获取dao对象
	 */
	public static GameDao getDao(Context context) {
		if(gameDao == null) {
			gameDao = new GameDao(context);
		}
		return gameDao;
	}

	/**
	 * 增加游戏对象到数据库
	 * 
	 * @param game
	 */
	public void add(Game game) {
		// A row whose sid already exists breaks the primary key; insert then returns -1 and leaves
		// the table unchanged, so callers that want to overwrite go through update.
		db = helper.getWritableDatabase();

		ContentValues cv = new ContentValues();// 游戏数据
		cv.put("sid",game.getStrGoodsID());
		cv.put("gpkg", game.getAppInfo().getPkgName());
		cv.put("glabel", game.getAppInfo().getAppLabel());
		cv.put("gapkname",game.getStrApkName());
		cv.put("gdownurl", game.getStrdownUrl());
		cv.put("giconurl",game.getStrIconUrl());
		cv.put("gdwonstate", game.getDownState());
		cv.put("gsizelong", game.getGamesizelong());
		cv.put("gflow",game.getUsedFlowrate());
		cv.put("gtime",game.getPlayedTime());
		db.insert("t_student", null, cv);
	}

	/**
	 * 删除数据,多个监测项id用逗号分隔
	 * @param ids  一个：ids[0] ,多个：ids[0] , id2 ,id3 ...
	 */
	public void detele(String... ids) {
		// An empty call deletes nothing; without this guard deleteCharAt would run on an empty
		// buffer and throw.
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
			db.delete("t_student", "sid in (" + sb + ")", strings);
		}
	}

	/**
	 * <b>function:</b>获取某一项的具体信息，游戏未存在则放回null
	 * 
	 * @return 存在则返回具体项的游戏信息，否则返回null
	 */
	public Game find(String sid) {
		db = helper.getWritableDatabase();
		Cursor cr = db.query("t_student", new String[] { "sid",
				"gpkg", "glabel","gapkname","gdownurl","giconurl","gdwonstate",
				"gsizelong", "gflow","gtime"},"sid=?", new String[] { String.valueOf(sid)}, null,// groupBy
				null,// having
				null);// orderBy

		Game game = null;
		// sid is the primary key, so at most one row matches and only the first is read.
		if (cr.moveToNext()) {
			game = new Game();
			game.setStrGoodsID(cr.getString(0));
			game.getAppInfo().setPkgName(cr.getString(1));
			game.getAppInfo().setAppLabel(cr.getString(2));
			game.setStrApkName(cr.getString(3));
			game.setStrdownUrl(cr.getString(4));
			game.setStrIconUrl(cr.getString(5));
			game.setDownState(cr.getInt(6));
			game.setGamesizelong(cr.getInt(7));
			game.setUsedFlowrate(cr.getInt(8));
			game.setPlayedTime(cr.getInt(9));
		}
		cr.close();
		return game;
	}
	
	/**
	 * <b>function:</b>获取某一项的具体信息，游戏未存在则放回null
	 * 
	 * @param gpkg 游戏包名
	 * @return 存在则返回具体项的游戏信息，否则返回null
	 */
	public Game findGame(String gpkg) {
		db = helper.getWritableDatabase();
		Cursor cr = db.query("t_student", new String[] { "sid",
				"gpkg", "glabel","gapkname","gdownurl","giconurl","gdwonstate",
				"gsizelong", "gflow","gtime"},"gpkg=?", new String[] { String.valueOf(gpkg)}, null,// groupBy
				null,// having
				null);// orderBy

		Game game = null;
		// gpkg is not unique and the query has no order, so with several matching rows the one
		// returned is whichever SQLite yields first.
		if (cr.moveToNext()) {
			game = new Game();
			game.setStrGoodsID(cr.getString(0));
			game.getAppInfo().setPkgName(cr.getString(1));
			game.getAppInfo().setAppLabel(cr.getString(2));
			game.setStrApkName(cr.getString(3));
			game.setStrdownUrl(cr.getString(4));
			game.setStrIconUrl(cr.getString(5));
			game.setDownState(cr.getInt(6));
			game.setGamesizelong(cr.getInt(7));
			game.setUsedFlowrate(cr.getInt(8));
			game.setPlayedTime(cr.getInt(9));
		}
		cr.close();
		return game;
	}

	/**
	 * 获取记录数
	 */
	public long getCount() {
		db = helper.getWritableDatabase();
		Cursor cr = db.query("t_student", new String[] { "count(*)" },
				null, null, null, // groupBy
				null,// having
				null);// orderBy

		// count(*) without grouping yields exactly one row, so the fallback 0 only covers an
		// unexpected empty cursor.
		if (cr.moveToNext()) {
			long count = cr.getLong(0);
			cr.close();
			return count;
		}
		cr.close();
		return 0;
	}

	/**
	 * 获取所有的游戏数据，返回一个对象
	 */
	@SuppressWarnings("unchecked")
	public List getData() {
		// Returns every row as a Game in the order SQLite yields them; an empty table gives an
		// empty list, never null.
		List list = new ArrayList();
		db = helper.getWritableDatabase();

		Cursor cr = db.query("t_student", 
				new String[] { "sid", "gpkg", "glabel","gapkname","gdownurl","giconurl","gdwonstate",
				"gsizelong", "gflow","gtime"},
				null, null, // selection, selectionArgs
				null, null, // groupBy, having
				null, null); // orderBy, limit
		
		Game game = null;
		while (cr.moveToNext()) {
			game = new Game();
			game.setStrGoodsID(cr.getString(0));
			game.getAppInfo().setPkgName(cr.getString(1));
			game.getAppInfo().setAppLabel(cr.getString(2));
			game.setStrApkName(cr.getString(3));
			game.setStrdownUrl(cr.getString(4));
			game.setStrIconUrl(cr.getString(5));
			game.setDownState(cr.getInt(6));
			game.setGamesizelong(cr.getInt(7));
			game.setUsedFlowrate(cr.getInt(8));
			game.setPlayedTime(cr.getInt(9));
			
			list.add(game);
		}
		cr.close();
		return list;
	}

	/**
	 * <b>function:</b> 分页获取游戏数据信息
	 * 
	 * @param start
	 *            起始值
	 * @param gCount
	 *            获取的条数
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List getScrollData(int start, int gCount) {
		List list = new ArrayList();
		db = helper.getWritableDatabase();
		// The limit string "start,gCount" is SQLite's offset,count form: start 20 and gCount 10
		// skip 20 rows and return the next 10. Because sid is varchar, the descending order
		// compares text, so "9" comes before "10".
		Cursor cr = db.query("t_student", new String[] { "sid",
				"gpkg", "glabel","gapkname","gdownurl","giconurl","gdwonstate",
				"gsizelong", "gflow","gtime"}, null, // selection
				null, // selectionArgs
				null, null, // groupBy
				"sid desc", // orderBy
				new StringBuilder(String.valueOf(start)).append(",")
						.append(gCount).toString());
		Game game = null;
		while (cr.moveToNext()) {
			game = new Game();
			game.setStrGoodsID(cr.getString(0));
			game.getAppInfo().setPkgName(cr.getString(1));
			game.getAppInfo().setAppLabel(cr.getString(2));
			game.setStrApkName(cr.getString(3));
			game.setStrdownUrl(cr.getString(4));
			game.setStrIconUrl(cr.getString(5));
			game.setDownState(cr.getInt(6));
			game.setGamesizelong(cr.getInt(7));
			game.setUsedFlowrate(cr.getInt(8));
			game.setPlayedTime(cr.getInt(9));
			
			
			list.add(game);
		}
		cr.close();

		return list;
	}

	/**
	 * 更新数据库
	 */
	public void update(Game game) {
		Game cacheGame= find(game.getStrGoodsID());
		
		// Missing rows are inserted whole; existing ones get every column rewritten except sid,
		// which stays as the match key.
		if ( cacheGame==null) {
			add(game);
		}else{
			db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("gpkg", game.getAppInfo().getPkgName());
			cv.put("glabel", game.getAppInfo().getAppLabel());
			cv.put("gapkname", game.getStrApkName());
			cv.put("gdownurl",game.getStrdownUrl());
			cv.put("giconurl",game.getStrIconUrl());
			cv.put("gdwonstate",game.getDownState());
			cv.put("gsizelong",game.getGamesizelong());
			cv.put("gflow", (int) game.getUsedFlowrate());
			cv.put("gtime",game.getPlayedTime());
			db.update("t_student", cv, "sid=?",new String[] { game.getStrGoodsID()});
		}
	}

	/**
	 * 按照gpkg更新数据库
	 */
	public int updateGameByPackageName(Game game) {
		// Stays -1 when the game was inserted; otherwise it becomes the number of rows the update
		// changed.
		int code= -1;
		// Existence is checked by sid, while the update below matches on gpkg, so every row
		// sharing the package name receives the new gflow and gtime.
		Game cacheGame= find(game.getStrGoodsID());
		
		if ( cacheGame==null) {
			add(game);
		}else{
			db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("gflow", (int) game.getUsedFlowrate());
			cv.put("gtime",game.getPlayedTime());
			code=db.update("t_student", cv, "gpkg=?",new String[] { game.getAppInfo().getPkgName()});
		}
		return code;
	}
}
