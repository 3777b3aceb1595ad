/*
 * Wraps doCleanCache in an AsyncTask. execute must be given the available-memory value, since
 * doInBackground reads params[0] and unboxes it.
 */
package com.aldero.cache;

import android.os.AsyncTask;

/**
 * Runs CacheHandler.doCleanCache(availableMemory) off the main thread.
 */
class CleanCacheTask extends AsyncTask<Long, Void, Void> {
    final CacheHandler cacheHandler;

    CleanCacheTask(CacheHandler cacheHandler) {
        this.cacheHandler = cacheHandler;
    }

    @Override
    protected Void doInBackground(Long... params) {
        cacheHandler.doCleanCache(params[0]);
        return null;
    }
}
