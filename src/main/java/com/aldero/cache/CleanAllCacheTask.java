/*
 * Wraps doCleanAll in an AsyncTask so the caller starts it with execute and does not wait; the
 * task returns nothing and has no progress or result step.
 */
package com.aldero.cache;

import android.os.AsyncTask;

/**
 * Runs CacheHandler.doCleanAll() (all cache files and rows) off the main thread.
 */
class CleanAllCacheTask extends AsyncTask<Void, Void, Void> {
    final CacheHandler cacheHandler;

    CleanAllCacheTask(CacheHandler cacheHandler) {
        this.cacheHandler = cacheHandler;
    }

    @Override
    protected Void doInBackground(Void... params) {
        cacheHandler.doCleanAll();
        return null;
    }
}
