package com.aldero.flow.service;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.aldero.convey.util.T;
import com.aldero.flow.ikaka.util.SmsTextUtil;

/**
 * Watches the SMS inbox and saves a newly arrived carrier usage reply, judged by comparing the
 * inbox size with the count taken at construction.
 */
public class SmsContent extends ContentObserver {

	private static final String TAG = "SmsContent";

	private Cursor cursor = null;

	private Context context = null;

	private int count = 0;

	public SmsContent(Context context, Handler handler) {
		super(handler);

		T.error(TAG, "------ SmsContent");

		this.context = context;

		// 观察短信的接收，内容提供者
		cursor = context.getContentResolver().query(
				Uri.parse("content://sms/inbox"),
				new String[] { "_id", "address",
						"body", "read", "thread_id" },
				null, null, "date desc");

		// Baseline inbox size; count is set only here, so any later change while the inbox is
		// larger than this rereads the newest message.
		count = cursor.getCount();

		cursor.close();

		T.error(TAG, "------- count = " + count);
	}

	private void readSmsInbox() {
		T.error(TAG, "--------SmsContent  onChange");

		final String SMS_URI_INBOX = "content://sms/inbox";

		Uri uri = Uri.parse(SMS_URI_INBOX);

		// 查询数据库中的短信
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { "_id", "address",
						"body", "date" }, 
						null, null, "date desc");

		if (cursor != null) {

			int size = cursor.getCount();

			T.error(TAG, "----------- size = " + size);

			// Only a larger inbox means a new message; deletions or changes in read state leave
			// the size at or below count.
			if (size > count) {

				// Rows are sorted by date descending, so the first row is the newest message.
				cursor.moveToFirst();

				T.error(TAG, "------ 1");

				// 取最新的一条短信
				if (cursor.isFirst()) {

					T.error(TAG, "----- 2");

					int indexId = cursor.getColumnIndex("_id");
					int indexAddress = cursor.getColumnIndex("address");
					int indexBody = cursor.getColumnIndex("body");

					String id = cursor.getString(indexId);
					String address = cursor.getString(indexAddress);
					String body = cursor.getString(indexBody);
					T.error(TAG, "-------- id = " + id);
					T.error(TAG, "-------- body = " + body);

					String s = SmsTextUtil.getMsg(body);

					boolean str = body.contains("流量")
							|| body.contains("剩余") || body.contains("套餐");

					// Same filter as SmsBroadcastReceiver: a usage keyword plus a non-empty
					// SmsTextUtil result.
					if (str && s != null && !s.equals("")) {

						SmsTextUtil.saveInterceptContent(context, address, body);

						T.error(TAG, "--------- 已经读");
						T.error(TAG,
								"读到的短信为：\n id = " + id + "\n address = "
										+ address + "\n body = " + body);
					}

					cursor.close();
				}
			}
		}
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);

		T.error(TAG, "--------SmsContent  onChange");

		readSmsInbox();

	}
}
