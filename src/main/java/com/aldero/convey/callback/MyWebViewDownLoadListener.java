/*
 * WebView download hook that turns each download request into a start of DownloadFileService. It
 * saves to the SD card directory when FileUtil reports it usable, and otherwise to internal files.
 * It compares that storage's free space with the reported length and passes url, save path and a
 * notification id in the intent. When space is short it only shows a toast.
 */
package com.aldero.convey.callback;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.aldero.convey.util.FileUtil;
import com.aldero.flow.data.AppData;
import com.aldero.flow.service.DownloadFileService;

public class MyWebViewDownLoadListener implements DownloadListener {
	private static final String TAG = "MyWebViewDownLoadListener";
	private Context mContext = null;
	private String savePath = null;
	private String fileName = null;
	private long availableSize = 0;
	private int notificationId = 0;

	public MyWebViewDownLoadListener(Context context) {
		mContext = context;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		try {
			Intent serviceIntent = new Intent(mContext,
					DownloadFileService.class);

			// Keeps the leading slash, so ".../a/b.apk" gives "/b.apk", which is appended directly
			// to the directory.
			fileName = url.substring(url.lastIndexOf("/"), url.length());
			if (FileUtil.isSdRun()) {
				savePath = AppData.sdCardDir + fileName;
				availableSize = FileUtil.getSDCardAvailableSize();
			} else {
				savePath = mContext.getFilesDir().toString() + fileName;
				availableSize = FileUtil.getRomAvailableSize();
			}
			if (availableSize >= contentLength) {
				String notId = String.valueOf(System.currentTimeMillis());
				// The id is the last five digits of the current time in ms, so a time ending in
				// 12345 gives 12345 and the id always lies in 0..99999.
				int notIdIdx = notId.length();
				notificationId = Integer.parseInt(notId.substring(
						notIdIdx - 5, notIdIdx));
				Log.e(TAG, "---- start down");
				serviceIntent.putExtra("url", url);
				serviceIntent.putExtra("savePath", savePath);
				serviceIntent.putExtra("notificationId", notificationId);
				mContext.startService(serviceIntent);
			} else {
				Toast.makeText(mContext, "存储空间不足.",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
