/*
 * Downloads the file at the first URL parameter on a background thread and writes its body to
 * AppData.CURRENT_APP_PATH through FileUtil.createFile; any failure is printed and the task
 * returns null.
 */
package com.aldero.flow.ikaka.util;

import android.os.AsyncTask;

import com.aldero.convey.util.FileUtil;
import com.aldero.flow.data.AppData;
import com.aldero.http.SyncHttp;

import java.io.InputStream;

import org.apache.http.HttpEntity;

public class AsyncDownloadDBFile extends AsyncTask<String, Integer, Void> {
	@Override
	protected Void doInBackground(String... params) {
		HttpEntity entity = null;
		try {
			entity = SyncHttp.httpGet(params[0], null);
			// A null entity or a request exception ends the task before any file is touched.
			if (entity == null) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		InputStream in = null;
		try {
			in = entity.getContent();
			FileUtil.createFile(in, AppData.CURRENT_APP_PATH);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed and the entity consumed even when writing fails, which releases
			// the HTTP connection.
			try {
				if (in != null)
					in.close();
				entity.consumeContent();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
}
