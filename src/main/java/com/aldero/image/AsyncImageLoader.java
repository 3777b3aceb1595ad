/*
 * Loads bitmaps by URL without blocking the caller. A cache hit is returned at once. A miss
 * returns null and queues a pool job that fetches the bytes from the server, decodes them and
 * stores them in the cache. Callers waiting on the same URL are grouped in mThreadMap, so one
 * download serves all of them and each is notified when it ends. With anti-aliasing on, each
 * bitmap handed out first goes through Util.drawTransparentRectToBitmap. pause, restart and
 * clearQuery forward to the pool.
 */
package com.aldero.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.aldero.cache.CacheHandler;
import com.aldero.model.CacheObject;
import com.aldero.net.ServerHandler;
import com.aldero.thread.IThreadPoolTask;
import com.aldero.thread.ThreadPoolManager;
import com.aldero.util.Logger;
import com.aldero.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

public class AsyncImageLoader {
	private static final String TAG = AsyncImageLoader.class.getSimpleName();

	public interface ImageCallback {
		void imageLoaded(Bitmap bitmap, String url);
		void imageLoadFailed(Bitmap bitmap, String url);
	}

	private ThreadPoolManager mThreadPool;
	/**
	 * Maps each URL with a load in flight to the ArrayList of LoadCallback objects waiting on it.
	 * The entry is removed in the task's onPostExecute, so a later request for that URL starts a
	 * new load if the cache still misses.
	 */
	HashMap mThreadMap;
	/**
	 * Value passed to drawTransparentRectToBitmap. Cached and delivered bitmaps get mScale+1 (3 by
	 * default), while loadImageFromUrl's own return value gets mScale.
	 */
	private int mScale = 2;
	private boolean mIsAntiAlias;
	
	public AsyncImageLoader() {
		super();
		mThreadMap = new HashMap();
		mThreadPool = new ThreadPoolManager();
	}
	
	private class LoadCallback implements BitmapTask.BitmapCallback {
		private String mUrl;
        private ImageCallback mCallback;  
        
		public LoadCallback(String url, ImageCallback callback){
			mUrl = url;
			mCallback = callback;
		}	
		
		@Override
		public void doCallback(int result) {
			// Reads the bitmap back from the cache by URL instead of taking it from the task. If
			// nothing was cached for the URL, callers get imageLoadFailed with null.
			Bitmap bitmap = CacheHandler.getInstance().getCacheBitmap(mUrl);
			if(mIsAntiAlias){
				bitmap = Util.drawTransparentRectToBitmap(bitmap, (mScale+1));
			}
			if(null != mCallback) {
				if (bitmap != null)
					mCallback.imageLoaded(bitmap, mUrl);
				else
					mCallback.imageLoadFailed(bitmap, mUrl);
			}

		}		
	}

	private class LoadTask implements IThreadPoolTask{
		private LoadCallback mCallback;
		private String mUrl;
		
		public LoadTask(String url, LoadCallback callback){
			mCallback = callback;
			mUrl = url;
		}
		
		@Override
		public void onPostExecute(Object result) {
			// Takes the whole waiting list for this URL. The callback given to this task is that
			// list's first entry, so looping over the list notifies it exactly once, along with
			// any later callers.
			Object callbacks = mThreadMap.remove(mUrl);
			if (callbacks instanceof ArrayList) {
				for (Object c : (ArrayList) callbacks)
					((LoadCallback) c).doCallback(0);
			} else {
				mCallback.doCallback(0);
			}
		}
		
		@Override
		public Object perform() {
			// The returned bitmap is dropped here; waiting callers receive it through the cache in
			// LoadCallback.
			loadImageFromUrl(mUrl);
			return null;
		}
		
	}
		
    private Bitmap loadBitmapFromCache(String url, ImageCallback callback){
    	Bitmap bm = null;
		CacheObject cache = CacheHandler.getInstance().getCache(url);
		if (cache != null) {
			bm = (mIsAntiAlias)?
					Util.drawTransparentRectToBitmap(cache.getBitmap(), mScale+1):
					cache.getBitmap();
		}		
		else {
			LoadCallback tmpCallback = new LoadCallback(url, callback);
			// Only one load runs per URL at a time. Later callers for a pending URL get null, and
			// their callbacks are registered so every caller is notified when the load ends.
			if(url != null && !mThreadMap.containsKey(url)){
				ArrayList callbacks = new ArrayList();
				callbacks.add(tmpCallback);
				mThreadMap.put(url,callbacks);
				mThreadPool.addTask(new LoadTask(url, tmpCallback));
			} else if (url != null && mThreadMap.get(url) instanceof ArrayList) {
				((ArrayList) mThreadMap.get(url)).add(tmpCallback);
			}
		}
		
		return bm;
    }
    
    private Bitmap decodeFile(File f){
    	Bitmap b = null;
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Reads only the image dimensions into o, without allocating pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f),null,o);

            //Find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE=256;
            // Picks a power-of-two sample size starting at 2, doubling while both halved sides
            // stay at least 256. A 1024x768 file halves to 512x384 (scale 4), then stops because
            // 384/2 is below 256, so it decodes at 256x192. A 300x300 file still uses scale 2.
            int width_tmp=o.outWidth, height_tmp=o.outHeight;
            int scale=2;
            while(true){
                if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
                	break;
                width_tmp/=2;
                height_tmp/=2;
                scale*=2;
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize=scale;
            b = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
        } catch (FileNotFoundException e) {
        	e.printStackTrace();
        }
        return b;
    }
	
	final Bitmap loadImageFromUrl(String url) {
		Bitmap bitmap = null;
		CacheObject cache = CacheHandler.getInstance().getCache(url);
		if (cache != null) {
			bitmap = cache.getBitmap();
		} else {
			byte[] buf = null;
			try {
				buf = ServerHandler.requestBitmap(url);
			} catch (Exception e) {
				Logger.getInstance().e(TAG, e);
			}
			
			if (buf != null) {
				try {
					bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);
					
				} catch (OutOfMemoryError err) {
					// On out-of-memory the decode is abandoned, the cache is asked to release
					// memory, and bitmap stays null, so nothing is stored.
					Logger.getInstance().e(TAG,
							new Exception(err));
					CacheHandler.getInstance().releaseMemory();
				}
				
				// Bytes are cached only when they decode, so an unreadable response is not stored.
				if (bitmap != null)
					CacheHandler.getInstance().setLocalResource(url, buf);
			}
		}
		return (mIsAntiAlias)? Util.drawTransparentRectToBitmap(bitmap, mScale) : bitmap;		
	}
	
	public void clearQuery() {
		mThreadPool.shutdown();
	}

	public Bitmap loadBitmap(String url, ImageCallback callback) {
		Bitmap bitmap = null;
		// A null or empty URL fails at once on the caller's thread, with no pool work.
		if (TextUtils.isEmpty(url)) {
			if (callback != null) {
				callback.imageLoadFailed(null, url);
			}
		} else {
			// Returns null on a cache miss; the bitmap then arrives through callback.
			bitmap = loadBitmapFromCache(url, callback);
		}
		
		return bitmap;
	}
	
	public void pause(){
		mThreadPool.pause();
	}
	
	public void restart(){
		mThreadPool.restart();	
	}
	
	/**
	 * The flag is read when each load finishes, so it also affects loads already queued.
	 */
	public void setAntiAlias(boolean enable){
		mIsAntiAlias = enable;
	}
}
