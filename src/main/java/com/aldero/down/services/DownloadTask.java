/*
 * Downloads one URL into one file on a background thread and appends to whatever the file already
 * holds. doInBackground runs download() and stores any exception in error instead of throwing it.
 * onPostExecute then reports either errorDownload or finishDownload. Progress goes out as whole
 * percentages through publishProgress. Once onCancelled sets interrupt, the read loop stops and no
 * further callbacks reach the listener.
 */
package com.aldero.down.services;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;

import com.aldero.down.utils.NetworkUtils;
import com.aldero.down.utils.StorageUtils;
import com.aldero.http.SyncHttp;
import com.aldero.util.Logger;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;

/**
 * 一个下载任务: 从url下载到file, 文件已有的部分用Range续传
 */
public class DownloadTask extends AsyncTask<Void, Integer, Long> {
	private static final String TAG = "DownloadTask";

	private static final int BUFFER_SIZE = 8 * 1024;

	private Context context;
	private String url;
	/** 游戏信息(key_game_hashmap) */
	private String extend;
	private File file;
	private DownloadTaskListener listener;

	/** 已通知的下载进度(百分比) */
	private int downloadPercent;
	/**
	 * Set on the background thread and read in onPostExecute to choose between the error and
	 * finish callbacks.
	 */
	private Throwable error = null;
	/** 暂停或删除时置为true, 下载循环随即停止 */
	private volatile boolean interrupt = false;

	public DownloadTask(Context context, String url, String extend, File file,
			DownloadTaskListener listener) {
		this.context = context;
		this.url = url;
		this.extend = extend;
		this.file = file;
		this.listener = listener;
	}

	public String getUrl() {
		return url;
	}

	public String getExtend() {
		return extend;
	}

	public int getDownloadPercent() {
		return downloadPercent;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null)
			listener.preDownload(this);
	}

	@Override
	protected Long doInBackground(Void... params) {
		// -1 is what is returned when download() throws; onPostExecute does not look at the
		// result.
		long result = -1;
		try {
			result = download();
		} catch (Exception e) {
			error = e;
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		if (interrupt) {
			return;
		}
		downloadPercent = progress[0];
		if (listener != null)
			listener.updateProcess(this);
	}

	@Override
	protected void onPostExecute(Long result) {
		// After a pause or delete the manager has already dropped this task, so nothing is
		// reported.
		if (interrupt || listener == null) {
			return;
		}
		if (error != null) {
			listener.errorDownload(this, error);
		} else {
			downloadPercent = 100;
			listener.finishDownload(this);
		}
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		interrupt = true;
	}

	private long download() throws Exception {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			throw new NetworkErrorException("Network blocked.");
		}
		StorageUtils.mkdir();

		// 续传前已下载的字节数
		long previousFileSize = file.length();
		Logger.getInstance().d(TAG, "download " + url + " from " + previousFileSize);
		HttpEntity entity = SyncHttp.httpGet(url,
				previousFileSize > 0 ? "bytes=" + previousFileSize + "-" : null);
		// getContentLength covers this response only, so the bytes already saved are added.
		// Example: 400 bytes on disk and a 600-byte Range reply give totalSize 1000.
		long totalSize = previousFileSize + entity.getContentLength();
		long downloadSize = 0;

		InputStream is = entity.getContent();
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		try {
			raf.seek(previousFileSize);
			// Example: 400 of 1000 gives 40, sent at once so the screen shows the resumed
			// position.
			int lastPercent = (int) (previousFileSize * 100 / totalSize);
			publishProgress(lastPercent);

			byte[] buffer = new byte[BUFFER_SIZE];
			int readSize;
			// interrupt is checked before each read, so a pause stops the loop within one 8 KB
			// buffer.
			while (!interrupt && (readSize = is.read(buffer)) > 0) {
				raf.write(buffer, 0, readSize);
				downloadSize += readSize;
				// A new value is published only when the whole percent changes; for example, from
				// 40, reaching 405 of 1000 stays at 40 and 410 sends 41.
				int percent = (int) ((previousFileSize + downloadSize) * 100 / totalSize);
				// 100%只在下载完成时发出
				if (percent != lastPercent && percent < 100) {
					lastPercent = percent;
					publishProgress(percent);
				}
			}
		} finally {
			// Closing in finally releases the file and the response stream even when a read or
			// write throws.
			raf.close();
			is.close();
		}
		// The bytes written in this run, not the file's total size.
		return downloadSize;
	}
}
