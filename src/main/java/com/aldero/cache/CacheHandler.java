/*
 * Caches byte content under keys in two levels. The first is a process-wide map of weak references
 * to CacheObject instances. The second is a Cache table in which content longer than 3072 bytes
 * goes to a "<key>.dat" file with flag false, and shorter content is stored inline in the row with
 * flag true. Each file access picks a directory: aldero/cache on external storage when the SD card
 * is available and system memory is not vast, otherwise the app's cache dir. File reads, writes
 * and deletes are serialized on FILE_LOCK, and the row-level operations are synchronized methods.
 * cleanAll and cleanCache start background tasks, and the doClean methods trim or wipe the stores.
 */
package com.aldero.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import com.aldero.constants.AlderoApplication;
import com.aldero.constants.GlobalSetting;
import com.aldero.image.BitmapUtil;
import com.aldero.model.Cache;
import com.aldero.model.CacheObject;
import com.aldero.convey.util.FileUtil;
import com.aldero.util.Logger;
import com.aldero.util.Util;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CacheHandler {

    /**
     * storeCacheObject clears the map only when its size is above 20. The map can therefore hold
     * 21 entries, and the next store empties it before adding one.
     */
    private static final int MAX_CACHE_NUM = 20;

    private static final String CACHE_DIR = "cache";

    private static final String APP_MAIN_DIR = "aldero";

    private static final String CACHE_FILE_EXTNAME = ".dat";

    /**
     * This 10 MiB value is the size cap when the larger limit does not apply. It is also the
     * free-space floor on the data partition below which doCleanCache wipes everything.
     */
    private static final int CACHE_LIMIT_SIZE_MAX_INTERNAL = 1024 * 1024 * 10;

    private static final int CACHE_LIMIT_SIZE_MAX_SDCARD = 1024 * 1024 * 100;

    /**
     * 100 KiB is the total size at which cleanup starts when free memory is low.
     */
    private static final int CACHE_LIMIT_SIZE_MIN = 1024 * 100;

    /**
     * 20 MiB: an availableMemory passed to doCleanCache at or below this value counts as low.
     */
    private static final int CACHE_AVAILABLE_DISK_MEMORY = 20 * 1024 * 1024;

    /**
     * Content longer than this many bytes is written to a file. Content of this size or smaller is
     * stored in the row itself.
     */
    private static final int CACHE_STORE_BIG = 3072;

    static final String TAG = CacheHandler.class.getSimpleName();

    private static CacheHandler _instance = null;

    /**
     * This field is static and is reassigned by createCachePath on every external file access.
     */
    private static String mCachePath = "";

    /**
     * Maps each uncleaned key to a WeakReference of a CacheObject. A referent may already be
     * collected, which getCache checks before use.
     */
    private static Map loadedResource;

    private Context mContext;

    private CleanCacheTask mCleanCacheTask;

    private CleanAllCacheTask mCleanAllCacheTask;

    private Object FILE_LOCK = new Object();

    private CacheDatabaseHelper mCacheDataHelper;

    private Dao mCacheDao;

    /**
     * Order matters: the helper must exist before getCacheDao is called on it to obtain mCacheDao.
     */
    private CacheHandler(Context context) {
        this.mContext = context;

        loadedResource = new HashMap();

        mCachePath = createCachePath();

        initDataHelper();// init sqlite helper

        mCacheDao = this.mCacheDataHelper.getCacheDao();
    }

    /**
     * Deletes the files of file-backed rows (flag false) whose alterTime lies in [begin, end]. It
     * then deletes every row in that range, inline ones included. The files are found first,
     * because their keys are gone once the rows are deleted.
     */
    private void cleanExpiredData(long begin, long end) {
        try {
            QueryBuilder queryBuilder = mCacheDao.queryBuilder();
            queryBuilder.where().between("alterTime", begin, end).and().eq("flag", false);
            PreparedQuery preparedQuery = queryBuilder.prepare();
            List list = mCacheDao.query(preparedQuery);
            if (list != null && list.size() > 0) {
                for (int i = 0, len = list.size(); i < len; i++) {
                    Cache cache = (Cache) list.get(i);
                    String key = cache.key;
                    removeFile(key + CACHE_FILE_EXTNAME);
                }
            }

            DeleteBuilder deleteBuilder = mCacheDao.deleteBuilder();
            deleteBuilder.where().between("alterTime", begin, end);
            PreparedDelete preparedDelete = deleteBuilder.prepare();
            mCacheDao.delete(preparedDelete);
        } catch (Exception e) {
            Logger.getInstance().e(TAG, e);
        }
    }

    /**
     * Resolves to <external storage>/aldero/cache and creates it when missing; the mkdirs result
     * is not checked.
     */
    private String createCachePath() {
        StringBuffer sb = new StringBuffer(APP_MAIN_DIR + File.separator + CACHE_DIR);
        File fPath = new File(Environment.getExternalStorageDirectory(), sb.toString());
        if (!fPath.exists() || !fPath.isDirectory()) {
            fPath.mkdirs();
        }
        return fPath.getAbsolutePath();
    }

    /**
     * Free bytes on the data partition are available blocks × block size. For example, 1,000
     * blocks × 4,096 = 4,096,000. Both factors are long, so the product does not overflow int.
     */
    private long getCacheSizeOnBoard() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Returns null when no entry exists in memory or in storage for the key.
     */
    public Bitmap getCacheBitmap(String key) {
        CacheObject cacheObject = getCache(key);
        return cacheObject == null ? null : cacheObject.getBitmap();
    }

    /**
     * The instance is created once, with the application context, on the first call. The
     * synchronized modifier keeps concurrent first calls from creating two instances.
     */
    public synchronized static CacheHandler getInstance() {
        if (null == _instance) {
            _instance = new CacheHandler(AlderoApplication.getContext());
        }
        return _instance;
    }

    /**
     * A helper from OpenHelperManager.getHelper has to be balanced by releaseHelper, which
     * releaseDataHelper does.
     */
    private void initDataHelper() {
        if (mCacheDataHelper == null) {
            mCacheDataHelper = OpenHelperManager.getHelper(mContext, CacheDatabaseHelper.class);
        }
    }

    /**
     * 读文件
     * 
     * @param fileName
     * @return
     */
    private byte[] readFile(String fileName) {

        synchronized (FILE_LOCK) {
            String filePath = null;

            // The same condition appears in removeFile and writeFile, so all three resolve the
            // same path for a name. A file is found only while the flags have the values they had
            // when it was written.
            if (GlobalSetting.getInstance().isSDCardAvailable()
                    && !GlobalSetting.getInstance().isSystemMemoryVast()) {
                // Rebuilding the path on each access recreates the directory if doCleanAll has
                // deleted it.
                mCachePath = createCachePath();
                filePath = mCachePath + File.separator + fileName;
            } else {
                filePath = mContext.getCacheDir().getAbsolutePath() + File.separator + fileName;
            }

            return FileUtil.readByteFromFile(filePath);
        }
    }

    /**
     * 移除缓存文件
     * 
     * @param fileName
     */
    private void removeFile(String fileName) {
        synchronized (FILE_LOCK) {
            String filePath = null;

            if (GlobalSetting.getInstance().isSDCardAvailable()
                    && !GlobalSetting.getInstance().isSystemMemoryVast()) {
                mCachePath = createCachePath();
                filePath = mCachePath + File.separator + fileName;

            } else {
                filePath = mContext.getCacheDir().getAbsolutePath() + File.separator + fileName;
            }

            FileUtil.removeFile(filePath);
        }
    }

    private void storeCacheObject(String key, CacheObject obj) {
        Logger.getInstance().d(TAG, "storeCacheObject : " + key);
        // The map is emptied in full rather than by evicting one entry. The referents are cleared
        // first.
        if (loadedResource.size() > MAX_CACHE_NUM) {
            Logger.getInstance().d(TAG, "storeCacheObject clear");
            try {
                Set keys = loadedResource.keySet();
                for (Iterator i = keys.iterator(); i.hasNext();) {
                    String _k = (String) i.next();
                    WeakReference wk = (WeakReference) loadedResource.get(_k);
                    wk.clear();
                }
                loadedResource.clear();
            } catch (Exception e) {
                Logger.getInstance().e(TAG, e);
            }
        }

        // A weak reference lets the collector reclaim the object at any time. getCache then falls
        // back to storage.
        loadedResource.put(key, new WeakReference(obj));
    }

    /**
     * 写文件
     * 
     * @param fileName
     * @param content
     */
    private void writeFile(String fileName, byte[] content) {
        synchronized (FILE_LOCK) {
            String filePath = null;

            if (GlobalSetting.getInstance().isSDCardAvailable()
                    && !GlobalSetting.getInstance().isSystemMemoryVast()) {
                mCachePath = createCachePath();
                filePath = mCachePath + File.separator + fileName;

            } else {
                filePath = mContext.getCacheDir() + File.separator + fileName;
            }

            FileUtil.writeByteToFile(filePath, content);
        }
    }

    /**
     * A new task starts only if none exists or the last one has finished. Calls made while a task
     * is running are dropped.
     */
    public synchronized void cleanAll() {

        if (mCleanAllCacheTask == null || mCleanAllCacheTask.getStatus() == AsyncTask.Status.FINISHED) {
            mCleanAllCacheTask = new CleanAllCacheTask(this);
            mCleanAllCacheTask.execute();
        }
    }

    /**
     * Follows the same single-task rule as cleanAll. fileLength is passed to the task as its
     * argument.
     */
    public synchronized void cleanCache(long fileLength) {
        if (mCleanCacheTask == null || mCleanCacheTask.getStatus() == AsyncTask.Status.FINISHED) {
            mCleanCacheTask = new CleanCacheTask(this);
            mCleanCacheTask.execute(fileLength);
        }
    }

    /**
     * Deletes the external cache files and then that directory. It then deletes the entries of the
     * app cache dir, emptying each subdirectory one level deep before deleting it. Finally it
     * deletes all Cache rows, all under FILE_LOCK.
     */
    public void doCleanAll() {
        synchronized (FILE_LOCK) {
            mCachePath = createCachePath();
            File cacheDir = new File(mCachePath);
            String[] files = cacheDir.list();
            if (files != null) {
                for (String file : files) {
                    File f = new File(cacheDir, file);
                    f.delete();
                }
            }
            // File.delete fails on a non-empty directory, so this removes the directory only when
            // all its files were deleted.
            cacheDir.delete();

            File cacheDir1 = mContext.getCacheDir();
            String[] files1 = cacheDir1.list();
            if (files1 != null) {
                for (String file : files1) {
                    File f = new File(cacheDir1, file);
                    if (f.isDirectory()) {
                        String[] subFile = f.list();
                        if (subFile != null) {
                            for (String _file : subFile) {
                                File _f = new File(f, _file);
                                _f.delete();
                            }
                        }
                    }
                    f.delete();
                }
            }

            try {
                List list = mCacheDao.queryForAll();
                mCacheDao.delete(list);
            } catch (SQLException e) {
                Logger.getInstance().e(TAG, e);
            }
        }
    }

    /**
     * 清理过期数据
     * 
     * @param availableMemory
     */
    public synchronized void doCleanCache(long availableMemory) {
        // This is the sum of contentLength over all rows, so it counts both inline and file-backed
        // content.
        long dbFileLength = getDataBaseSize();// 文件+数据库的总大小
        // The limit is 100 MiB if the SD card is available or memory is vast, otherwise 10 MiB.
        // This condition differs from the one that picks the file directory.
        int CACHE_LIMIT_SIZE_MAX = GlobalSetting.getInstance().isSDCardAvailable()
                || GlobalSetting.getInstance().isSystemMemoryVast() ? CACHE_LIMIT_SIZE_MAX_SDCARD
                : CACHE_LIMIT_SIZE_MAX_INTERNAL;

        // When less than 10 MiB is free on the data partition, a full wipe is started as a
        // background task.
        if (getCacheSizeOnBoard() < CACHE_LIMIT_SIZE_MAX_INTERNAL) {
            cleanAll();
        } else if (dbFileLength >= CACHE_LIMIT_SIZE_MAX
                || (dbFileLength >= CACHE_LIMIT_SIZE_MIN && availableMemory <= CACHE_AVAILABLE_DISK_MEMORY)) {
            // Example: if min alterTime is 1,000 and max is 9,000, then step is 4,000 and rows
            // with alterTime from 1,000 to 5,000 are removed, the older half of the span. With one
            // distinct time, step is 0 and only rows at that time are removed.
            long newTime = queryAlterTime(true);
            long oldTime = queryAlterTime(false);

            long betweenTime = newTime - oldTime;
            long step = betweenTime / 2;

            cleanExpiredData(oldTime, oldTime + step);
        }
    }

    /**
     * Checks memory first and returns a live, valid object. A collected or invalid entry is
     * dropped, and the content is then read from storage and cached in memory again. The memory
     * map uses the raw key, while storage uses the cleaned key.
     */
    public CacheObject getCache(String key) {

        if (key == null) {
            return null;
        }

        CacheObject cacheObject = null;

        if (loadedResource.containsKey(key)) {
            WeakReference wkCO = (WeakReference) loadedResource.get(key);
            cacheObject = (CacheObject) wkCO.get();
            if (cacheObject != null && cacheObject.isValid()) {
                return cacheObject;
            }

            loadedResource.remove(key);
        }

        byte[] bytes = readCache(key);
        if (bytes != null) {
            cacheObject = new CacheObject(bytes);
            storeCacheObject(key, cacheObject);

        } else {
            cacheObject = null;
        }

        return cacheObject;
    }

    /**
     * SQL SUM over no rows yields NULL, and Long.parseLong then throws. That exception, like any
     * other, is logged and 0 is returned.
     */
    public long getDataBaseSize() {
        StringBuffer queryDB = new StringBuffer("select sum(contentLength) ");
        queryDB.append("from cache");

        long size = 0;
        try {
            GenericRawResults rawResults = mCacheDao.queryRaw(queryDB.toString());
            List<String[]> values = rawResults.getResults();

            String[] columns = values.get(0);
            size = Long.parseLong(columns[0]);
        } catch (Exception e) {
            Logger.getInstance().e(TAG, e);
        }

        return size;
    }

    /**
     * true selects max(alterTime) and false selects min. An empty table or any error gives 0.
     */
    public long queryAlterTime(boolean maxOrMin) {
        StringBuffer queryDB = new StringBuffer("select ");
        if (maxOrMin) {
            queryDB.append("max(alterTime) ");
        } else {
            queryDB.append("min(alterTime) ");
        }

        queryDB.append("from cache");

        long size = 0;
        try {
            GenericRawResults rawResults = mCacheDao.queryRaw(queryDB.toString());
            List<String[]> values = rawResults.getResults();

            String[] columns = values.get(0);
            size = Long.parseLong(columns[0]);
        } catch (Exception e) {
            Logger.getInstance().e(TAG, e);
        }

        return size;
    }

    /**
     * 读缓存
     * 
     * @param key
     * @return
     */
    public synchronized byte[] readCache(String key) {
        // The key is normalized the same way as in writeCache and removeCacheRow, so lookups match
        // the stored keys.
        key = Util.cleanURLForCache(key);

        byte[] bytes = null;
        try {
            QueryBuilder queryBuilder = mCacheDao.queryBuilder();
            queryBuilder.where().eq("key", key);
            PreparedQuery preparedQuery = queryBuilder.limit(1L).prepare();
            List list = mCacheDao.query(preparedQuery);
            if (list != null && list.size() > 0) {
                Cache cache = (Cache) list.get(0);
                // An inline row with no content is deleted. A file-backed row whose file cannot be
                // read loses both file and row. Either way, null is returned and the next write
                // recreates the entry.
                if (cache.flag) {
                    bytes = cache.content;
                    if (bytes == null) {
                        mCacheDao.delete(cache);
                    }
                } else {
                    String fileName = key + CACHE_FILE_EXTNAME;
                    bytes = readFile(fileName);

                    if (bytes == null) {
                        removeFile(fileName);
                        mCacheDao.delete(cache);
                    }
                }
            }
        } catch (Exception e) {
            Logger.getInstance().e(TAG, e);
        } catch (OutOfMemoryError e) {
            Logger.getInstance().e(TAG, e);
            releaseMemory();
        }

        return bytes;
    }

    public void releaseDataHelper() {
        if (mCacheDataHelper != null) {
            OpenHelperManager.releaseHelper();
            mCacheDataHelper = null;
        }
    }

    /**
     * Clears every weak reference and the map, then asks the VM to collect garbage. Later getCache
     * calls reload from storage.
     */
    public void releaseMemory() {
        try {
            Set keys = loadedResource.keySet();
            for (Iterator i = keys.iterator(); i.hasNext();) {
                String _k = (String) i.next();
                WeakReference wk = (WeakReference) loadedResource.get(_k);
                wk.clear();
            }
            loadedResource.clear();
        } catch (Exception e) {
            Logger.getInstance().e(TAG, e);
        }

        System.gc();
    }

    /**
     * Only file-backed rows have a file to delete. The row itself is deleted in both cases.
     */
    public synchronized void removeCacheRow(String key) {
        key = Util.cleanURLForCache(key);

        try {
            QueryBuilder queryBuilder = mCacheDao.queryBuilder();
            queryBuilder.where().eq("key", key);
            PreparedQuery preparedQuery = queryBuilder.limit(1L).prepare();
            List list = mCacheDao.query(preparedQuery);
            if (list != null && list.size() > 0) {
                Cache cache = (Cache) list.get(0);
                if (!cache.flag) {
                    String fileName = key + CACHE_FILE_EXTNAME;
                    removeFile(fileName);
                }

                mCacheDao.delete(cache);
            }
        } catch (Exception e) {
            Logger.getInstance().e(TAG, e);
        }
    }

    /**
     * Affects only the memory level, using the raw key.
     */
    public void removeLoadedResource(String url) {
        if (url != null) {
            loadedResource.remove(url);
        }
    }

    /**
     * The memory entry is removed by its raw key. removeCacheRow cleans the key before touching
     * storage.
     */
    public void removeLocalResource(String key, boolean isCache) {
        if (key != null) {
            loadedResource.remove(key);

            if (isCache) {
                removeCacheRow(key);
            }
        }
    }

    /**
     * isMemory wraps the resource in a CacheObject. isCache persists it: a Bitmap is compressed at
     * quality 100, a String is encoded with the platform default charset, and a byte[] is stored
     * as is. Other types are not persisted.
     */
    public void setLocalResource(String key, Object resource, boolean isCache, boolean isMemory) {
        if (key == null || resource == null) {
            return;
        }

        if (isMemory) {

            if (resource instanceof byte[]) {
                storeCacheObject(key, new CacheObject((byte[]) resource));
            } else {
                storeCacheObject(key, new CacheObject(resource));
            }
        }

        if (isCache) {
            if (resource instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) resource;
                writeCache(key, BitmapUtil.bitmap2Bytes(bitmap, 100));
            } else if (resource instanceof String) {
                writeCache(key, ((String) resource).getBytes());
            } else if (resource instanceof byte[]) {
                writeCache(key, (byte[]) resource);
            }
        }
    }

    public void setLocalResource(String key, byte[] content) {
        if (content != null && content.length > 0) {
            writeCache(key, content);
        }
    }

    /**
     * 写缓存
     * 
     * @param key
     * @param content
     */
    public synchronized void writeCache(String key, byte[] content) {
        // A null or empty key or content is ignored silently, with nothing logged.
        if (content != null && content.length != 0 && key != null && key.length() != 0) {
            key = Util.cleanURLForCache(key);

            long length = content.length;

            try {

                QueryBuilder queryBuilder = mCacheDao.queryBuilder();
                queryBuilder.where().eq("key", key);
                PreparedQuery preparedQuery = queryBuilder.limit(1L).prepare();
                List list = mCacheDao.query(preparedQuery);

                // Example: 4,000 bytes goes to a file with flag false, while 2,000 bytes is stored
                // inline with flag true. Reusing an existing row for the key makes createOrUpdate
                // update it instead of adding a second row.
                if (length > CACHE_STORE_BIG) {
                    Cache cache = new Cache();
                    if (list != null && list.size() > 0) {
                        cache = (Cache) list.get(0);
                    }
                    cache.key = key;
                    cache.contentLength = length;
                    // alterTime is refreshed on every write. doCleanCache removes the oldest times
                    // first, so recently written entries survive trimming.
                    cache.alterTime = System.currentTimeMillis();
                    cache.flag = false;

                    // The row is saved before the file is written. If the file is later
                    // unreadable, readCache deletes the row.
                    mCacheDao.createOrUpdate(cache);

                    String fileName = key + CACHE_FILE_EXTNAME;
                    writeFile(fileName, content);

                } else {
                    Cache cache = new Cache();
                    if (list != null && list.size() > 0) {
                        cache = (Cache) list.get(0);
                    }
                    cache.key = key;
                    cache.content = content;
                    cache.contentLength = length;
                    cache.alterTime = System.currentTimeMillis();
                    cache.flag = true;

                    mCacheDao.createOrUpdate(cache);
                }
            } catch (Exception e) {
                Logger.getInstance().e(TAG, e);
            }
        }
    }

}
