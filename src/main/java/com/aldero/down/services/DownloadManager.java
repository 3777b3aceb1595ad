/*
 * Runs one background thread that moves download tasks through three lists: a waiting queue, the
 * running list and the paused list. The run loop asks nextTask about once a second and starts at
 * most one task at a time on the ThreadPool executor. addTask, pauseTask, continueTask and
 * deleteTask only move tasks between the lists under the object lock and then broadcast the
 * change. Each DownloadTask reports back through mTaskListener. Its finish and error callbacks
 * take the task out of the running list, which frees the slot for the next queued task, and then
 * scan the saved download list for the next recommended game.
 */
package com.aldero.down.services;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.aldero.down.utils.NetworkUtils;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.thread.ThreadPool;
import com.aldero.util.Logger;
import com.aldero.util.Tool;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 下载管理: 线程从等待队列中取任务下载, 下载状态以广播com.dradelin.koohoo.action.down通知界面。
 * type: 0 下载进度(process_progress), 1 下载完成, 3 已暂停, 4 已删除, 5 继续下载,
 * 6 添加任务(is_paused), 9 下载失败(error_code), 10 下载下一个推荐游戏
 */
public class DownloadManager extends Thread {
	private static final String TAG = "DownloadManager";

	/** 同时下载的任务数 */
	private static final int MAX_DOWNLOAD_THREAD_COUNT = 1;

	/** 下载失败的错误码: 网络不可用, 读写或服务器出错 */
	private static final int ERROR_NETWORK = 1, ERROR_IO = 2;

	private Context mContext;

	/** 等待下载 */
	private LinkedList<DownloadTask> mTaskQueue;
	/** 正在下载 */
	private List<DownloadTask> mDownloadingTasks;
	/** 已暂停 */
	private List<DownloadTask> mPausingTasks;

	/**
	 * The download thread reads this flag on every loop while callers write it from other threads,
	 * hence volatile; once it is false, run() ends after its current pass.
	 */
	private volatile boolean isRunning = false;

	public DownloadManager(Context context) {
		mContext = context;
		mTaskQueue = new LinkedList<DownloadTask>();
		mDownloadingTasks = new ArrayList<DownloadTask>();
		mPausingTasks = new ArrayList<DownloadTask>();
	}

	/**
	 * Thread.start may be called only once, so once the thread has left State.NEW this method only
	 * sets the flag and never restarts a loop that has already ended.
	 */
	public void startManage() {
		isRunning = true;
		if (getState() == State.NEW) {
			start();
		}
	}

	public synchronized void close() {
		isRunning = false;
		// Each pauseTask call removes index 0 from mDownloadingTasks and parks a fresh task in
		// mPausingTasks, so the loop ends when the list is empty.
		while (mDownloadingTasks.size() > 0) {
			pauseTask(mDownloadingTasks.get(0).getUrl());
		}
		// Cuts the one-second sleep short so run() rechecks isRunning at once.
		interrupt();
	}

	public boolean isRunning() {
		return isRunning;
	}

	@Override
	public void run() {
		while (isRunning) {
			DownloadTask task = nextTask();
			if (task != null) {
				// nextTask has already put the task in mDownloadingTasks, so the single slot stays
				// taken until a listener callback, pauseTask or deleteTask removes it.
				task.executeOnExecutor(ThreadPool.getExecutor());
			} else {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	private synchronized DownloadTask nextTask() {
		// With MAX_DOWNLOAD_THREAD_COUNT 1 and one task running, a second addTask only waits in
		// the queue until the first one completes, fails or is paused.
		if (mDownloadingTasks.size() >= MAX_DOWNLOAD_THREAD_COUNT || mTaskQueue.isEmpty()) {
			return null;
		}
		DownloadTask task = mTaskQueue.poll();
		mDownloadingTasks.add(task);
		return task;
	}

	/**
	 * 添加任务, 已暂停的任务从暂停处继续
	 * 
	 * @param extend
	 *            游戏信息(key_game_hashmap)
	 */
	public synchronized void addTask(String url, String extend) {
		// A paused task was already replaced by a fresh one in pauseTask, so it is requeued as is
		// and resumes from the bytes already in its file. A URL that is already waiting or running
		// is queued again; callers can use hasTask to check first.
		DownloadTask task = findTask(mPausingTasks, url);
		if (task != null) {
			mPausingTasks.remove(task);
		} else {
			task = newDownloadTask(url, extend);
		}
		mTaskQueue.offer(task);
		// isAlive is false both before start and after the loop has ended.
		if (!isAlive()) {
			startManage();
		}
	}

	/**
	 * 正在下载或等待下载中是否有此任务
	 */
	public synchronized boolean hasTask(String url) {
		// Paused tasks count as absent here.
		return findTask(mDownloadingTasks, url) != null || findTask(mTaskQueue, url) != null;
	}

	public synchronized void pauseTask(String url) {
		DownloadTask task = findTask(mDownloadingTasks, url);
		if (task != null) {
			// onCancelled sets the task's interrupt flag, which stops its read loop and silences
			// its later progress and result callbacks, so the listener never reports it as
			// finished.
			task.onCancelled();
			mDownloadingTasks.remove(task);
		} else {
			task = findTask(mTaskQueue, url);
			if (task == null) {
				return;
			}
			mTaskQueue.remove(task);
		}
		// AsyncTask只能执行一次, 继续时用新的任务
		mPausingTasks.add(newDownloadTask(task.getUrl(), task.getExtend()));
		sendBroadcast(newIntent(3, task));
	}

	public synchronized void continueTask(String url) {
		// An unknown or not-paused URL is ignored and nothing is broadcast; unlike addTask, this
		// method does not start the thread.
		DownloadTask task = findTask(mPausingTasks, url);
		if (task != null) {
			mPausingTasks.remove(task);
			mTaskQueue.offer(task);
			sendBroadcast(newIntent(5, task));
		}
	}

	public synchronized void deleteTask(String url) {
		// Lists are searched in running, waiting, paused order and the first hit is removed; this
		// method does not delete the partly downloaded file.
		DownloadTask task = findTask(mDownloadingTasks, url);
		if (task != null) {
			task.onCancelled();
			mDownloadingTasks.remove(task);
		} else if ((task = findTask(mTaskQueue, url)) != null) {
			mTaskQueue.remove(task);
		} else if ((task = findTask(mPausingTasks, url)) != null) {
			mPausingTasks.remove(task);
		} else {
			return;
		}
		sendBroadcast(newIntent(4, task));
	}

	/**
	 * 重新广播所有任务(type 6), 已暂停的is_paused为true
	 */
	public synchronized void reBroadcastAddAllTask() {
		for (DownloadTask task : mDownloadingTasks) {
			sendBroadcast(newIntent(6, task).putExtra("is_paused", false));
		}
		for (DownloadTask task : mTaskQueue) {
			sendBroadcast(newIntent(6, task).putExtra("is_paused", false));
		}
		for (DownloadTask task : mPausingTasks) {
			sendBroadcast(newIntent(6, task).putExtra("is_paused", true));
		}
	}

	/**
	 * Called on the main thread after the final type 0 broadcast at 100; removing the task lets
	 * nextTask start the next queued one.
	 */
	private synchronized void completeTask(DownloadTask task) {
		mDownloadingTasks.remove(task);
		sendBroadcast(newIntent(1, task));
		nextRecommendGame();
	}

	private synchronized void errorTask(DownloadTask task, Throwable error) {
		mDownloadingTasks.remove(task);
		Intent intent = newIntent(9, task);
		// Only NetworkErrorException, which DownloadTask throws when no network is available, maps
		// to ERROR_NETWORK; every other failure, such as HTTP or file errors, reports ERROR_IO.
		intent.putExtra("error_code", error instanceof NetworkErrorException ? ERROR_NETWORK : ERROR_IO);
		sendBroadcast(intent);
		nextRecommendGame();
	}

	/**
	 * 推荐的游戏(状态5)一个一个下载: 通知主界面用InstallManager下载下一个。已安装或安装包已下载的不会开始下载,
	 * 批量下载会停在那里, 所以记为下载完成(3)并跳过
	 */
	private void nextRecommendGame() {
		ArrayList downList = GameManager.getIns().getGameList("download_list", null);
		// The list is walked in order: a state-5 game that is installed, or whose APK in the
		// download folder matches, is marked FINISHED and skipped; the first other state-5 game
		// gets a type 10 broadcast and ends the scan. Example: states [5 installed, 5, 5] mark the
		// first finished and broadcast the second.
		for (int i = 0; i < downList.size(); i++) {
			Game game = (Game) downList.get(i);
			String pkgName = game.getAppInfo().getPkgName();
			if (game.getDownState() == 5 && (Tool.pkgNameInSystem(mContext, pkgName) || Tool.matchApk(mContext,
					Tool.getDownFloderUrl(mContext) + "/" + game.getStrApkName(), pkgName))) {
				game.setDownState(Game.FINISHED);
			} else if (game.getDownState() == 5) {
				Intent intent = new Intent("com.dradelin.koohoo.action.down");
				intent.putExtra("type", 10);
				intent.putExtra("url", game.getStrdownUrl());
				sendBroadcast(intent);
				return;
			}
		}
	}

	private DownloadTask findTask(List<DownloadTask> tasks, String url) {
		for (DownloadTask task : tasks) {
			// Exact string match on the URL; the first match wins and null means none. It also
			// searches mTaskQueue, since LinkedList is a List.
			if (task.getUrl().equals(url)) {
				return task;
			}
		}
		return null;
	}

	/**
	 * 文件保存为下载目录下的游戏包名(key_game_hashmap的name), 没有时用url中的文件名
	 */
	private DownloadTask newDownloadTask(String url, String extend) {
		String name = null;
		try {
			// Input that is not valid JSON throws here and is ignored, so the name falls back to
			// the URL's file name.
			name = new JSONObject(extend).optString("name");
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(name)) {
			name = NetworkUtils.getFileNameFromUrl(url);
		}
		// The same URL and extend always map to the same file, which is how the fresh task created
		// on pause resumes from the bytes already saved.
		File file = new File(Tool.getDownFloderUrl(mContext), name);
		return new DownloadTask(mContext, url, extend, file, mTaskListener);
	}

	private Intent newIntent(int type, DownloadTask task) {
		Intent intent = new Intent("com.dradelin.koohoo.action.down");
		intent.putExtra("type", type);
		intent.putExtra("url", task.getUrl());
		// Sent as a string, for example "42".
		intent.putExtra("process_progress", task.getDownloadPercent() + "");
		return intent;
	}

	private void sendBroadcast(Intent intent) {
		mContext.sendBroadcast(intent);
	}

	/**
	 * Field initializers run before the constructor body, so every task built by newDownloadTask
	 * gets this listener. Its callbacks arrive on the main thread through AsyncTask.
	 */
	private DownloadTaskListener mTaskListener = new DownloadTaskListener() {

		@Override
		public void preDownload(DownloadTask task) {
			Logger.getInstance().d(TAG, "start " + task.getUrl());
		}

		@Override
		public void updateProcess(DownloadTask task) {
			sendBroadcast(newIntent(0, task));
		}

		@Override
		public void finishDownload(DownloadTask task) {
			Logger.getInstance().d(TAG, "finish " + task.getUrl());
			sendBroadcast(newIntent(0, task));
			completeTask(task);
		}

		@Override
		public void errorDownload(DownloadTask task, Throwable error) {
			Logger.getInstance().w(TAG, "error " + task.getUrl() + " " + error);
			errorTask(task, error);
		}
	};
}
