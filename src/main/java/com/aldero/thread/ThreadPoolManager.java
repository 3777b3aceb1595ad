/*
 * Queue, worker count and pause flag change only inside synchronized methods. Each worker loops,
 * taking tasks until it gets null, and then removes itself from the count.
 */
package com.aldero.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

/**
 * Queue of IThreadPoolTask run on ThreadPool by at most WORKER_COUNT workers at a time, in the
 * order they were added. Each result goes to the task's onPostExecute on the main thread.
 * pause() stops workers from taking further tasks until restart(); shutdown() drops the tasks
 * still waiting (a task already running finishes and is still delivered).
 */
public class ThreadPoolManager {
	private static final int WORKER_COUNT = 3;

	private final LinkedList<IThreadPoolTask> mTasks = new LinkedList<IThreadPoolTask>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Never above WORKER_COUNT; e.g. five tasks added at once start three workers, and the other
	 * two wait in mTasks.
	 */
	private int mWorkers = 0;
	private boolean mPaused = false;

	private final Runnable mWorker = new Runnable() {
		@Override
		public void run() {
			IThreadPoolTask task;
			try {
				while ((task = nextTask()) != null) {
					final IThreadPoolTask done = task;
					final Object result = done.perform();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							done.onPostExecute(result);
						}
					});
				}
			} catch (RuntimeException e) {
				// A task that throws ends its worker: the count drops, a replacement starts if
				// tasks remain, and the exception goes on to the pool thread.
				synchronized (ThreadPoolManager.this) {
					mWorkers--;
					startWorkers();
				}
				throw e;
			}
		}
	};

	public ThreadPoolManager() {
	}

	public synchronized void addTask(IThreadPoolTask task) {
		mTasks.addLast(task);
		startWorkers();
	}

	public synchronized void pause() {
		mPaused = true;
	}

	public synchronized void restart() {
		mPaused = false;
		startWorkers();
	}

	public synchronized void shutdown() {
		mTasks.clear();
	}

	/**
	 * A worker that gets null here has ended and is no longer counted.
	 */
	private synchronized IThreadPoolTask nextTask() {
		// While paused every worker gets null and ends after its current task; restart starts
		// fresh workers for the tasks that remain.
		IThreadPoolTask task = mPaused ? null : mTasks.poll();
		if (task == null) {
			mWorkers--;
		}
		return task;
	}

	private void startWorkers() {
		while (!mPaused && mWorkers < WORKER_COUNT && !mTasks.isEmpty()) {
			mWorkers++;
			ThreadPool.getExecutor().execute(mWorker);
		}
	}
}
