/*
 * Covers two update paths. From More, 检查版本 compares the installed version with the one brought by
 * the qAStart answer. A newer version is offered, downloaded into the download folder and handed
 * to the package installer. An equal version yields a notice and no UPLOAD_DONE broadcast. At
 * start-up, a version set through system properties produces its own offer. Accepting it cleans
 * the app's external cache and stores clean_cache_time in seconds, so a second start soon after
 * leaves the cache alone.
 */
package com.aldero.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.aldero.ServerTestBase;
import com.aldero.constants.AlderoApplication;
import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.model.LocalUser;
import com.aldero.util.Tool;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** More → 检查版本, with the version the start-up call (qAStart) brought; the start-up check (Umeng). */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest extends ServerTestBase {

	@After
	public void clearUpdate() {
		System.clearProperty("koohoo.umeng.versionCode");
		System.clearProperty("koohoo.umeng.updateLog");
	}

	/** Launches the app and waits for the start-up answer. */
	private static IdianStoreActivity start() throws Exception {
		Tool.release(); // a new process: no download folder kept from an earlier test
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with an SD card
		Intent main = launch();
		// The updater URL pointing at the test server shows the qAStart answer has been stored,
		// and the version check depends on it.
		waitFor(() -> LocalUser.getIns().getUrlUpdater().startsWith(server.getBaseUrl()));
		IdianStoreActivity store = Robolectric.buildActivity(IdianStoreActivity.class, main).setup().get();
		// Consuming this intent leaves later getNextStartedActivity calls to see only what the
		// test itself triggers.
		shadowOf(store).getNextStartedActivity(); // the first run's PageRecommend
		return store;
	}

	/** Launches the app and taps More → 检查版本. */
	private static IdianStoreActivity checkVersion() throws Exception {
		IdianStoreActivity store = start();
		more(store, 4);
		return store;
	}

	private static AlertDialog dialogTitled(String title) throws Exception {
		// Waits for a dialog with this exact title, because an earlier dialog may still be the
		// latest one when the wait begins.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerVersionIsDownloadedAndOffered() throws Exception {
		IdianStoreActivity store = checkVersion();
		AlertDialog offer = dialogTitled("更新提示");
		assertEquals("1. 新增礼包中心\n2. 修复若干问题", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		AlertDialog done = dialogTitled("下载成功");
		// The download must exist as a non-empty CoolHu20.apk in the folder Tool reports for this
		// context.
		File apk = new File(Tool.getDownFloderUrl(store), "CoolHu20.apk");
		assertTrue(apk.length() > 0);
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent install = shadowOf(store).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at the same path as the downloaded file.
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	/** The start-up check finds version 2 above the installed 1: its dialog, and the cache cleaned once in 3 days. */
	@Test
	public void startUpOffersUmengUpdateAndCleansCacheOnce() throws Exception {
		System.setProperty("koohoo.umeng.versionCode", "2");
		System.setProperty("koohoo.umeng.updateLog", "修复若干问题");
		File cached = new File(Environment.getExternalStorageDirectory(), "Android/data/com.dradelin.koohoo/cache/a");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		start();
		AlertDialog offer = dialogTitled("发现新版本");
		assertEquals("最新版本：2\n修复若干问题", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(offer.isShowing());
		assertFalse(cached.exists());
		int cleaned = ((AlderoApplication) AlderoApplication.getContext()).getAppPreferences().getInt("clean_cache_time", 0);
		// clean_cache_time holds seconds, so the current time in milliseconds is divided by 1000.
		// A gap under 60 shows the clean has just happened.
		assertTrue(System.currentTimeMillis() / 1000 - cleaned < 60);

		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		// A second start right after the clean shows the offer again but must leave the newly
		// created cache file in place.
		start();
		// Comparing with the first dialog object ensures a new dialog is checked, not the old one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != offer);
		assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(cached.exists());
	}

	/** The installed app is already version 20, as the server's: it says there is none. */
	@Test
	public void noNewerVersionSaysSo() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Setting the installed versionCode to 20 makes it equal to the server's, which is the
		// no-update case.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 20;
		checkVersion();
		AlertDialog none = dialogTitled("更新信息：");
		assertEquals("暂无新版本！", shadowOf(none).getMessage().toString());
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.noneMatch(i -> "com.dradelin.box.action.UPLOAD_DONE".equals(i.getAction())));
	}
}
