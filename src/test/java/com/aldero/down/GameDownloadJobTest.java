/*
 * Follows one game from a tap on the play button to its removal, against the test server. The main
 * activity and a single DownloadService are set up first. The play button's add intent downloads
 * the APK while the server holds it at half, and a second game's request queues behind it until
 * the server releases both. The test then fakes the system install and package-added broadcast,
 * runs the queued report, and checks my games and the launch from the same button. It ends with
 * removal and its report.
 */
package com.aldero.down;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.aldero.constants.AlderoApplication;
import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.coolhu.PageGameDetail;
import com.aldero.down.services.DownloadService;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.util.Tool;
import com.dradelin.koohoo.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.RunningTaskInfoBuilder;

/**
 * The play button of a game's detail page downloads the APK through DownloadService, offers the
 * install, and a second game's button tapped meanwhile downloads that one next; the package-added broadcast
 * puts the game into my games and tells the server; the second tap opens the game; removal is reported too.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDownloadJobTest extends DownTestBase {

	@Test
	public void playButtonDownloadsInstallsReportsAndOpensTheGame() throws Exception {
		AlderoApplication app = (AlderoApplication) RuntimeEnvironment.getApplication();
		// This skips the first-launch recommendation screen, which the main activity otherwise
		// opens.
		app.getAppPreferences().edit().putBoolean("is_first_login", false).commit();
		// the app's own task in front, as a device reports it to the app (Tool.isMyAppFoucas)
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(
				RunningTaskInfoBuilder.newBuilder().setTopActivity(new ComponentName(app, PageGameDetail.class)).build()));
		// Building the main activity queues a DownloadService start. The service is created from
		// it and kept for every later intent, with start IDs 1, 2 and 3.
		ActivityController<IdianStoreActivity> main = Robolectric.buildActivity(IdianStoreActivity.class).setup();
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class,
				nextService(DownloadService.class)).create().startCommand(0, 1);

		File apk = new File(Tool.getDownFloderUrl(app), "com.example.games.starsea.apk");
		byte[] served = served(server.getBaseUrl() + "/download/apk/" + apk.getName());
		// The server now stops each file at half and holds it until releaseDownloads.
		server.holdDownloads();
		PageGameDetail detail = detail("1001");
		detail.findViewById(R.id.btn_play).performClick();
		Intent add = nextService(DownloadService.class);
		// The play button's request has type 6 and carries the APK's URL on the test server.
		assertEquals(6, add.getIntExtra("type", -1));
		assertEquals(server.getBaseUrl() + "/download/apk/com.example.games.starsea.apk", add.getStringExtra("url"));
		service.withIntent(add).startCommand(0, 2);
		waitFor(() -> apk.length() == served.length / 2);

		// while the first runs, a second game's download waits in the queue; it runs once the first is whole
		detail("1004").findViewById(R.id.btn_play).performClick();
		// The second request goes to the same service instance while the first download is still
		// held.
		service.withIntent(nextService(DownloadService.class)).startCommand(0, 3);
		File second = new File(Tool.getDownFloderUrl(app), "com.example.games.xianxia.apk");
		// The service is still held on the first file, so the second has not started.
		assertFalse(second.exists());
		// Once released, the first file completes and then the second; downloaded checks them in
		// that order.
		server.releaseDownloads();
		downloaded(apk.getName());
		downloaded(second.getName());

		PackageManager pm = app.getPackageManager();
		// The package name and version come from the downloaded APK itself.
		PackageInfo pi = pm.getPackageArchiveInfo(apk.getPath(), 0);
		ComponentName launcher = install(pi.packageName, pi.versionCode);
		// This is the broadcast the system would send after the user installs the package.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pi.packageName)));
		runReport("1001", 1);
		// A Game holding only the goods ID finds the entry through indexOf, so the list matches
		// games on that ID; the version recorded for the game must be 12.
		Game game = new Game();
		game.setStrGoodsID("1001");
		ArrayList playing = GameManager.getIns().getGameList("PLAYINGGAME", null);
		assertEquals(12, ((Game) playing.get(playing.indexOf(game))).getiVersion());

		// Now that the game is installed, the same button opens it through its launcher instead of
		// downloading.
		detail.findViewById(R.id.btn_play).performClick();
		assertEquals(launcher, nextActivity(Intent.ACTION_MAIN).getComponent());

		shadowOf(pm).deletePackage(pi.packageName);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pi.packageName)));
		runReport("1001", 0);
		// playing is the list object fetched earlier, and after the removal report it no longer
		// holds the game.
		assertFalse(playing.contains(game));
		main.destroy();
	}

	/** Waits for the whole file the server sends for that APK, then for the install the app offers. */
	private static void downloaded(String name) throws Exception {
		File apk = new File(Tool.getDownFloderUrl(RuntimeEnvironment.getApplication()), name);
		byte[] served = served(server.getBaseUrl() + "/download/apk/" + name);
		// The wait ends at the full length; the byte comparison follows after the install step.
		waitFor(() -> apk.length() == served.length);
		// One second of main-looper time lets the app offer the install before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		assertEquals("file://" + apk.getPath(), nextActivity(Intent.ACTION_VIEW).getDataString());
	}
}
