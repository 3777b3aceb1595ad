/*
 * Static wrapper around a DBOpenHelper that fetches its writable database for each operation and
 * tracks a shared count of uses. Every call raises count through getSQLiteDatabase. Write helpers
 * always call close in finally and rethrow any exception. Query helpers lower count at once and
 * leave the database open for the returned cursor, closing it only when the query throws. init
 * must run before any call, and clear drops the helper again.
 */
package com.aldero.convey.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldero.sqlite.DBOpenHelper;

public class DBUserManager {
    private static DBOpenHelper helper = null;

    // 计数器
    public static int count = 0;

    /**
     * Dropping the helper means later calls fail until init runs again.
     */
    public static void clear() {
        count = 0;
        helper = null;
    }


    /**
     * With db null, because getSQLiteDatabase threw, only the count changes, so the earlier
     * increment is still undone.
     */
    public static void close(SQLiteDatabase db) {
        count--;// 计数器减1
        if(count <= 0 && db != null) {
            db.close();
        }
    }

    /**
     * 删除数据
     */
    public static int delete(String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = null;
        try {
            db = getSQLiteDatabase();
            return db.delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            // The exception is rethrown unchanged, and finally still runs close so that count
            // stays balanced.
            throw e;
        } finally {
            close(db);
        }
    }

    /**
     * 执行SQL语句
     */
    public static int executeSql(String sql) {
        SQLiteDatabase db = null;
        try {
            db = getSQLiteDatabase();
            db.execSQL(sql);
        } catch (Exception e) {
            throw e;
        } finally {
            close(db);
        }
        // Reached only when execSQL did not throw; failures propagate instead of returning a code.
        return 0;
    }

    /**
     * 返回Writable数据库对象
     */
    public static SQLiteDatabase getSQLiteDatabase() {
        count++;// 计数器+1
        // Throws NullPointerException when init has not run or clear dropped the helper, after
        // count has already been raised.
        return helper.getWritableDatabase();
    }

    /**
     * 数据库初始化
     */
    public static void init(Context context) {
        // Replaces any earlier helper without resetting count.
        helper = new DBOpenHelper(context);
    }

    /**
     * 插入数据
     */
    public static long insert(String table, String nullColumnHack, ContentValues values) {
        SQLiteDatabase db = null;
        try {
            db = getSQLiteDatabase();
            return db.insert(table, nullColumnHack, values);
        } catch (Exception e) {
            throw e;
        } finally {
            close(db);
        }
    }

    /**
     * 查询数据库
     */
    public static Cursor query(String sql) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getSQLiteDatabase();
            cursor = db.rawQuery(sql, null);
            // Undoes the increment without closing, leaving the database open for the returned
            // cursor.
            count --;// 计数器-1
        } catch (Exception e) {
            e.printStackTrace();
            // On failure close undoes the count and may close db, and null is returned.
            close(db);
        }
        return cursor;
    }

    /**
     * 查询数据库
     */
    public static Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getSQLiteDatabase();
            cursor = db.query(table, columns, selection, selectionArgs, null, null, orderBy, null);
            // As in the raw query, the database stays open for the cursor while the count is
            // balanced.
            count --;// 计数器-1
        } catch (Exception e) {
            e.printStackTrace();
            close(db);
        }
        return cursor;
    }

    /**
     * 修改数据
     */
    public static int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = null;
        try {
            db = getSQLiteDatabase();
            return db.update(table, values, whereClause, whereArgs);
        } catch (Exception e) {
            throw e;
        } finally {
            // Runs on success and on failure, so each update lowers the count it raised.
            close(db);
        }
    }
}
