package com.aldero.flow.service;

import android.os.Handler;
import android.os.Message;

/**
 * It is created in onCreate, so it is bound to the main looper, and toasts and notification
 * updates run there.
 */
class UIHandler extends Handler {

	final DownloadFileService service;

	UIHandler(DownloadFileService service) {
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case DownloadFileService.STOP_SERVICE:
			try {

				if (service.downloadNotification != null) {

					// Id 0 is the unset default, so no single notification is cleared for it.
					if (service.notificationId != 0)
						service.downloadNotification
								.clearNotification(service.notificationId);

					service.downloadNotification.clearAllNotifications();
				}

				service.stopSelf();
			} catch (Exception e) {

				e.printStackTrace();
			}
			break;
		// These cases assume onHandleIntent has already created downloadNotification.
		case DownloadFileService.START_DOWNLOAD:

			service.showTip("开始下载");

			service.downloadNotification
					.createNotification(service.notificationId);

			break;
		case DownloadFileService.FINISH_DOWNLOAD:

			service.showTip("下载完成");

			service.downloadNotification
					.clearNotification(service.notificationId);

			break;
		case DownloadFileService.REFURBISH_DOWNLOAD:
			// arg1 carries the progress percent sent through sendMsg(what, arg).
			int percent = msg.arg1;

			service.downloadNotification.updateNotification(percent,
					service.notificationId);
			break;

		case DownloadFileService.CLEAR_DOWNLOAD_NOTIFICATION:
			service.downloadNotification.clearAllNotifications();
			break;

		default:
			break;
		}
	}
}
