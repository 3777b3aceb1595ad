package com.aldero.thread;

/**
 * One unit of work for ThreadPoolManager.
 */
public interface IThreadPoolTask {
	/**
	 * Runs on a pool thread; its result is handed to onPostExecute.
	 */
	public Object perform();

	/**
	 * Runs on the main thread after perform() has returned.
	 */
	public void onPostExecute(Object result);
}
