/*
 * Opens the app's SQLite file at schema version 5 and defines three tables: t_student for game
 * records, table_game_is_store for favourite marks, and tb_user for device entries.
 * SQLiteOpenHelper runs onCreate when the file has no schema yet and onUpgrade when the stored
 * version is lower than VERSION, in both cases on the first getWritableDatabase or
 * getReadableDatabase call rather than in the constructor. Upgrading drops and recreates every
 * table, so any version bump discards all saved rows.
 */
package com.aldero.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * DBOpenHelper 继承 SQLiteOpenHelper
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes the next open call onUpgrade, which wipes all three tables.
     */
    private static final int VERSION = 5;
    private static final String DBNAME = "data.db";
    /** 游戏表*/
    private final String STUDENT = "t_student";
    /*删除表*/
    private final String DROP_TABLE_GAME = "drop table " + STUDENT;
    /** 游戏是否收藏的表*/
    public static final String GAME_IS_STORE = "table_game_is_store";
    /*删除表*/
    private String DROP_TABLE_GAME_IS_STORE = "drop table if exists " + GAME_IS_STORE;

    /**
     * 
     * @param context    上下文
     */
    public DBOpenHelper(Context context) {
        // A null cursor factory makes queries return the default cursor type.
        super(context, DBNAME, null, VERSION);
    }

    /**
     * 创建数据库操作
     * <code>t_student</code> 表创建语句
     */
    String table = "create table " + STUDENT
    		+ " (sid varchar(20) primary key,"
    		+ "gpkg varchar(40),"
    		+ "glabel varchar(20),"
    		+ "gapkname varchar(40),"
    		+ "gdownurl varchar(100),"
    		+ "giconurl varchar(100),"
    		+ "gdwonstate integer,"
    		+ "gsizelong integer, "
    		+ "gflow integer, "
    		+ "gtime integer)";
    /**
     * 游戏收藏表
     */
    String table_store= "create table "+ GAME_IS_STORE+"( packageName varchar(100),gameId varchar(50),checkTime integer)";

    /**
     * SQLiteOpenHelper 类中验证数据库是否存在（见getWritableDatabase()，getReadableDatabase()方法），
     * 如果数据库不存在，就调用这个方法。我们可以在这里创建各种表。
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(table);
        db.execSQL(table_store);
        db.execSQL("create table  if not exists tb_user (ip TEXT,drive_mac TEXT,nickname TEXT,model TEXT)");
    }

    /**
     * 数据库升级操作
     * 
     * 参数    解释 
     * db    数据库对象 
     * oldVersion    旧的版本号
     * newVersion    新的版本号
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    	// Each table is dropped before its create statement runs, because the t_student and store
    	// create statements have no if-not-exists guard and would fail on an existing table.
    	db.execSQL(DROP_TABLE_GAME);
        db.execSQL(table);
        
        db.execSQL(DROP_TABLE_GAME_IS_STORE);
        db.execSQL(table_store);
        
        db.execSQL(" DROP TABLE IF EXISTS tb_user");
        db.execSQL("create table  if not exists tb_user (ip TEXT,drive_mac TEXT,nickname TEXT,model TEXT)");
    }
}
