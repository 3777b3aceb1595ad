/*
 * Simulates JPush broadcasts and checks what the app does with each one. push builds a broadcast
 * carrying the app's category and optional JSON extras, sends it, delivers it to the receivers,
 * and returns the activity the application started as a result. The tests then inspect that
 * intent: an opened notification maps its "what" code to a page; a received private message posts
 * a notification and reloads an open PageMessage; a picture push leads to the download service,
 * which writes the APK file.
 */
package com.aldero.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.aldero.ServerTestBase;
import com.aldero.coolhu.PageDynamicDetail;
import com.aldero.coolhu.PageGameDetail;
import com.aldero.coolhu.PageJPushWebView;
import com.aldero.coolhu.PageLogo;
import com.aldero.coolhu.PageMessage;
import com.aldero.coolhu.PageMyCoolHu;
import com.aldero.coolhu.PagePush;
import com.aldero.flow.service.DownloadFileService;
import com.aldero.model.Dynamic;
import com.dradelin.koohoo.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** JPush broadcasts reach NotificationBroadCast (manifest) and ReceiveMessage (an open page). */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest extends ServerTestBase {

	/** Sends the push as the JPush service does; the manifest's receivers get it as the system would deliver it. */
	private static Intent push(String action, String extra, String message) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent it = new Intent(action).addCategory("com.dradelin.koohoo");
		// Each extra is added only when given, so an opened notification carries just EXTRA_EXTRA
		// and a private message carries just EXTRA_MESSAGE.
		if (extra != null)
			it.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		if (message != null)
			it.putExtra(JPushInterface.EXTRA_MESSAGE, message);
		app.sendBroadcast(it);
		deliver(it);
		// Returns null when nothing was started; the call also removes the intent from the queue,
		// so each push sees only its own start.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void eachOpenedPushOpensItsPage() throws Exception {
		String web = "http://203.0.113.10:8085/app/h5/a.html";
		// Each row holds the what code, the JSON key, its value, the expected page, and the intent
		// extra that must carry the value (null when none is checked); codes 5 and 9 both lead to
		// PageLogo.
		Object[][] cases = { { 2, "userID", "10002", PageMyCoolHu.class, "USERID" },
				{ 3, "gameid", "1001", PageGameDetail.class, "strGoodsID" }, { 4, "dynamicID", "5", PageDynamicDetail.class, null },
				{ 5, "userID", "10002", PageLogo.class, null }, { 6, "url", web, PageJPushWebView.class, "webview_url" },
				{ 9, "userID", "10002", PageLogo.class, null } };
		for (Object[] c : cases) {
			// For the row {3, "gameid", "1001"} this builds {"what":3,"gameid":"1001"}, with the
			// code unquoted and the value quoted.
			Intent page = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"what\":" + c[0] + ",\"" + c[1] + "\":\"" + c[2] + "\"}", null);
			assertEquals(((Class<?>) c[3]).getName(), page.getComponent().getClassName());
			if (c[4] != null)
				assertEquals(c[2], page.getStringExtra((String) c[4]));
			// c[0] is a boxed Integer, so equals(4) matches only code 4, whose page receives a
			// serialized Dynamic under nearby_detail instead of a string extra.
			if (c[0].equals(4))
				assertEquals("5", ((Dynamic) page.getSerializableExtra("nearby_detail")).getId());
			if (c[0].equals(6)) {
				WebView view = Robolectric.buildActivity(PageJPushWebView.class, page).setup().get().findViewById(R.id.webview_main);
				// The loaded URL keeps the pushed path /app/h5/a.html but uses the test server's
				// base URL in place of the pushed host.
				assertEquals(server.getBaseUrl() + "/app/h5/a.html", shadowOf(view).getLastLoadedUrl());
			}
		}
	}

	@Test
	public void aPrivateMessageNotifiesAndReloadsTheOpenList() throws Exception {
		login("小虎", "123456");
		PageMessage list = Robolectric.buildActivity(PageMessage.class).setup().get();
		// Waits for the first list load before recording the baseline, so the push's own reload
		// can be counted exactly.
		waitFor(() -> server.received("doKuHuUserPrivateList").size() >= 1);
		int loads = server.received("doKuHuUserPrivateList").size();
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, null, "{\"beUserID\":\"10002\",\"userName\":\"阿紫\",\"content\":\"在吗\"}");
		// The message push causes exactly one more list request from the page that is already
		// open.
		waitFor(() -> server.received("doKuHuUserPrivateList").size() == loads + 1);
		NotificationManager nm = (NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE);
		// The private-message notification is posted under id 10005, and its text is "userName :
		// content".
		Notification n = shadowOf(nm).getNotification(10005);
		assertEquals("阿紫 : 在吗", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(PageMessage.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void pushedPicturesDownloadTheirGame() throws Exception {
		String apk = "http://203.0.113.10:8085/download/apk/com.example.games.starsea.apk";
		Intent started = push(JPushInterface.ACTION_MESSAGE_RECEIVED,
				"{\"what\":7,\"url\":\"" + apk + "\",\"picUrl\":\"http://203.0.113.10:8085/app/upload/push/1.png\"}", null);
		// The what 7 message starts PagePush, which receives the apk url and the picture url.
		PagePush page = Robolectric.buildActivity(PagePush.class, started).setup().get();
		page.findViewById(R.id.picImage).performClick();
		// Clicking the picture starts a service instead of an activity; the url extra is the
		// pushed apk address.
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(apk, download.getStringExtra("url"));
		DownloadFileService service = Robolectric.buildService(DownloadFileService.class, download).create().get();
		// buildService().create() does not run onStartCommand, so the test calls it directly with
		// startId 1.
		service.onStartCommand(download, 0, 1);
		File file = new File(download.getStringExtra("savePath"));
		waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		// The saved file is named after the last path segment of the pushed URL.
		assertEquals("com.example.games.starsea.apk", file.getName());
		assertTrue(file.length() > 100);
	}
}
