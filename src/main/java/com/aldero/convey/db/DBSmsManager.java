/*
 * Static wrapper around one SQLite file in the app's data directory, at the same path
 * DBCityManager uses. init copies a bundled raw database to that path when no file exists, then
 * opens it into the shared handle that every other method uses. Write helpers return -1 on any
 * exception, and query helpers return null then. A successful query raises a shared count that
 * close lowers, and close shuts the given handle only at zero or below.
 */
package com.aldero.convey.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.dradelin.koohoo.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBSmsManager {
	private static Context mContext = null;
	private static String dbPath = null;
	/**
	 * This is "/data" plus the data directory path, which gives "/data/data/" when that directory
	 * is "/data".
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/";
	private static SQLiteDatabase database = null;

	// 计数器
	public static int count = 0;

	/**
	 * Resets only the counter and does not touch the open handle.
	 */
	public static void clear() {
		count = 0;
	}

	/**
	 * For example, after three queries the handle closes only on the third close call.
	 */
	public static void close(SQLiteDatabase db) {
		count--;// 计数器减1
		if (count <= 0 && db != null) {
			db.close();
		}
	}

	/**
	 * After this call getSQLiteDatabase returns null until init is called again.
	 */
	public static void closeDataBase() {
		if (database != null) {
			if (database.isOpen()) {
				database.close();
				database = null;
			}
		}
	}

	/**
	 * 删除数据
	 */
	public static int delete(String table, String whereClause,
			String[] whereArgs) {
		int ret = -1;
		try {
			// With no open database this throws NullPointerException, which is caught, and -1 is
			// returned.
			ret = getSQLiteDatabase().delete(table, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 执行SQL语句
	 */
	public static int executeSql(String sql) {
		int ret = -1;
		try {
			SQLiteDatabase db = getSQLiteDatabase();
			db.execSQL(sql);
			// Returns 0 on success and -1 on any exception.
			ret = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 返回已打开的数据库对象
	 */
	public static SQLiteDatabase getSQLiteDatabase() {
		// Returns null before init, after closeDataBase, or if opening failed.
		if (database != null)
			return database;
		return null;
	}

	/**
	 * 数据库初始化
	 */
	public static void init(Context context) {
		mContext = context;
		String packageName = mContext.getPackageName();
		// Opening writes the shared field directly; on an I/O failure the field keeps its previous
		// value.
		dbPath = DB_PATH + packageName + "/sms.db";
		openDatabase(dbPath);
	}

	/**
	 * 插入数据
	 */
	public static long insert(String table, String nullColumnHack,
			ContentValues values) {
		long ret = -1;
		try {
			ret = getSQLiteDatabase().insert(table, nullColumnHack, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 打开位于文件系统的数据库,创建新的数据库
	 */
	private static void openDatabase(String dbFile) {
		try {
			File myFile = new File(dbFile);
			// The bundled copy is written only when the file is missing, so existing data survives
			// later init calls.
			if (!myFile.exists()) {
				InputStream inputStream = mContext.getResources()
						.openRawResource(R.raw.sqlite);
				FileOutputStream fileOutputStream = new FileOutputStream(
						dbFile);
				byte[] buffer = new byte[1024];
				int count = 0;
				// Copies in 1 KB chunks until read signals the end of the stream.
				while ((count = inputStream.read(buffer)) > 0) {
					fileOutputStream.write(buffer, 0, count);
				}
				fileOutputStream.close();
				inputStream.close();
			}
			// Skipped when the copy throws, leaving database unchanged.
			database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		} catch (FileNotFoundException e) {
			Log.e("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "IO exception");
			e.printStackTrace();
		}
	}

	/**
	 * 查询数据库
	 */
	public static Cursor query(String sql) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getSQLiteDatabase();
			cursor = db.rawQuery(sql, null);
			// Incremented only when rawQuery succeeds, so a failed query needs no matching close.
			count++;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * 查询数据库
	 */
	public static Cursor query(String table, String[] columns,
			String selection, String[] selectionArgs, String orderBy) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getSQLiteDatabase();
			cursor = db.query(table, columns, selection, selectionArgs, null,
					null, orderBy, null);
			count++;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * 修改数据
	 */
	public static int update(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		int ret = -1;
		try {
			ret = getSQLiteDatabase().update(table, values, whereClause,
					whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
