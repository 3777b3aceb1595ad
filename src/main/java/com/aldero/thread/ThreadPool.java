/*
 * Creates the cached pool on the first call and returns that same pool afterwards; synchronized so
 * two first callers cannot make two pools. The pool has no thread limit.
 */
package com.aldero.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app-wide pool that AsyncTasks are run on (executeOnExecutor), so that from API 11 on they
 * run side by side instead of one after another. Threads are made as needed and end after 60
 * idle seconds.
 */
public class ThreadPool {
	private static ExecutorService mExecutor = null;

	public static synchronized Executor getExecutor() {
		if (mExecutor == null) {
			mExecutor = Executors.newCachedThreadPool();
		}
		return mExecutor;
	}
}
