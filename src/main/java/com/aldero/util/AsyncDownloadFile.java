/*
 * doInBackground streams the body of params[0] into the file at mSavePath and reports each stage
 * through DownloadFileService's static sendMsg. onPostExecute sends the last stage on the main
 * thread. The download uses the execute argument, while the constructor's url appears only in the
 * failure log.
 */
package com.aldero.util;

import android.content.Context;
import android.os.AsyncTask;

import com.aldero.flow.service.DownloadFileService;
import com.aldero.http.SyncHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;

/**
 * Downloads a url to savePath and reports to DownloadFileService's notification: START_DOWNLOAD,
 * REFURBISH_DOWNLOAD with the percent whenever it changes, then FINISH_DOWNLOAD, or
 * CLEAR_DOWNLOAD_NOTIFICATION when the download fails.
 */
public class AsyncDownloadFile extends AsyncTask<String, Integer, Boolean> {

	private static final String TAG = "AsyncDownloadFile";

	private String mUrl;

	private String mSavePath;

	/** notificationId: the notification is the service's (DownloadFileService.notificationId) */
	public AsyncDownloadFile(Context context, String url, String savePath, int notificationId) {
		mUrl = url;
		mSavePath = savePath;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		DownloadFileService.sendMsg(DownloadFileService.START_DOWNLOAD);
		HttpEntity entity = null;
		InputStream in = null;
		FileOutputStream fos = null;
		boolean success = false;
		try {
			// Any failure from here on, including a null entity, goes to the catch with success
			// still false.
			entity = SyncHttp.httpGet(params[0], null);
			long total = entity.getContentLength();
			File file = new File(mSavePath);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			in = entity.getContent();
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			long downloaded = 0;
			int lastPercent = 0;
			int count;
			while ((count = in.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
				downloaded += count;
				// Content length is -1 when the server sends none; then no percent messages are
				// sent, only start and the final stage.
				if (total > 0) {
					// Multiplying before dividing keeps whole percents, e.g. 1,536,000 of
					// 3,072,000 bytes gives 50. Only changes are sent, so 0 is never sent and at
					// most 100 messages go out.
					int percent = (int) (downloaded * 100 / total);
					if (percent != lastPercent) {
						lastPercent = percent;
						DownloadFileService.sendMsg(DownloadFileService.REFURBISH_DOWNLOAD, percent);
					}
				}
			}
			fos.flush();
			success = true;
		} catch (Exception e) {
			Logger.getInstance().e(TAG, e);
		} finally {
			// Closes the file, then the stream, then consumes the entity; an error in one step
			// skips the later ones and is only logged.
			try {
				if (fos != null) {
					fos.close();
				}
				if (in != null) {
					in.close();
				}
				if (entity != null) {
					entity.consumeContent();
				}
			} catch (Exception e) {
				Logger.getInstance().e(TAG, e);
			}
		}
		return success;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		if (success) {
			DownloadFileService.sendMsg(DownloadFileService.FINISH_DOWNLOAD);
		} else {
			Logger.getInstance().w(TAG, "download failed: " + mUrl);
			DownloadFileService.sendMsg(DownloadFileService.CLEAR_DOWNLOAD_NOTIFICATION);
		}
	}
}
