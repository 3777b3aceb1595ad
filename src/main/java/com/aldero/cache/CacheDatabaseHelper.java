/*
 * Keeps an ORMLite-managed SQLite database named "aldero.db" at schema version 4, with tables for
 * Cache, MessageRecord and MessageItem rows. Each getter looks up its DAO on first use and keeps
 * it in a field. close() clears those fields, so the next getter call looks the DAO up again. An
 * upgrade drops all three tables and recreates them through onCreate, so every stored row is lost.
 */
package com.aldero.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.aldero.model.Cache;
import com.aldero.model.MessageItem;
import com.aldero.model.MessageRecord;
import com.aldero.util.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 本地数据库辅助类
 */
public class CacheDatabaseHelper extends OrmLiteSqliteOpenHelper {
    
    private static final String TAG = CacheDatabaseHelper.class.getSimpleName();
    
    
    private Dao mCacheDao = null;
    
    private Dao mMessageItemDao = null;
    
    private Dao mMessageRecordDao = null;
    
    
    public CacheDatabaseHelper(Context context) {
        // Raising this version number makes onUpgrade run on existing installs, which discards all
        // cached rows and messages.
        super(context, "aldero.db", null, 4);
    }
    
    @Override
    public void close() {
        super.close();
        
        // With the fields cleared, the getters call getDao again after close instead of handing
        // out the instances obtained before it.
        mCacheDao = null;
        mMessageItemDao = null;
        mMessageRecordDao = null;
    }
    
    /**
     * On SQLException the error is logged and null is returned, so callers must handle a null DAO.
     */
    public Dao getCacheDao() {
        try {
            if (mCacheDao == null) {
                mCacheDao = getDao(Cache.class);
            }
            return mCacheDao;
        } catch (SQLException e) {
            Logger.getInstance().e(TAG, e);
        }
        return null;
    }
    
    /**
     * Uses the same lazy lookup as getCacheDao, but on failure it prints the stack trace instead
     * of using Logger, then returns null.
     */
    public Dao getMessageItemDao() {
        try {
            if (mMessageItemDao == null) {
                mMessageItemDao = getDao(MessageItem.class);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return mMessageItemDao;
    }
    
    public Dao getMessageRecordDao() {
        try {
            if (mMessageRecordDao == null) {
                mMessageRecordDao = getDao(MessageRecord.class);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return mMessageRecordDao;
    }
    
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            Logger.getInstance().i(TAG, "onCreate");
            
            TableUtils.createTable(connectionSource, Cache.class);
            TableUtils.createTable(connectionSource, MessageRecord.class);
            TableUtils.createTable(connectionSource, MessageItem.class);
        } catch (SQLException e) {
            Logger.getInstance().e(TAG, e);
        }
        
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion,
            int newVersion) {
        try {
            Logger.getInstance().i(TAG, "onUpgrade");
            
            // The true flag ignores errors when a table does not exist, so the upgrade also works
            // if an earlier version lacked one of these tables.
            TableUtils.dropTable(connectionSource, Cache.class, true);
            TableUtils.dropTable(connectionSource, MessageRecord.class, true);
            TableUtils.dropTable(connectionSource, MessageItem.class, true);
            // Calls onCreate so the three tables are created in one place for both fresh installs
            // and upgrades.
            onCreate(db, connectionSource);
        } catch (SQLException e) {
            Logger.getInstance().e(TAG, e);
        }
        
    }
    
}
