/*
 * Tests that a download from a game's detail page survives a pause, a broken connection, and a
 * file that is already complete. The server's hold, drop and release controls cut each download at
 * half its length. One DownloadService instance per test is fed every intent through run, so state
 * kept by a paused or failed download carries over to the intent that resumes it. Each finished
 * file must equal what the server serves.
 */
package com.aldero.down;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.coolhu.PageGameDetail;
import com.aldero.down.services.DownloadService;
import com.aldero.manager.GameManager;
import com.aldero.util.Tool;
import com.dradelin.koohoo.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Pause and resume (Range), a broken download and a finished but not installed one, from a game's detail page. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFaultsTest extends DownTestBase {
	/**
	 * JUnit makes a new test object for each test, so this starts null; run creates the service
	 * once and feeds it later intents.
	 */
	private ServiceController<DownloadService> service;

	@After
	public void whole() {
		// A test that fails while the server still holds a download would leave that download
		// hanging, so it is dropped here.
		server.dropDownloads();
	}

	@Test
	public void pausedDownloadResumesFromItsPartWithRange() throws Exception {
		File apk = apk("com.example.games.steeltank.apk");
		byte[] served = served(server.getBaseUrl() + "/download/apk/" + apk.getName());
		// From here on the server sends half of each file and holds the rest, so the download
		// stops at served.length / 2, for example 500 of 1000 bytes.
		server.holdDownloads();
		PageGameDetail detail = detail("1003");
		detail.findViewById(R.id.btn_play).performClick();
		run(nextService(DownloadService.class));
		waitFor(() -> apk.length() == served.length / 2);

		Button change = detail.findViewById(R.id.btn_downChange);
		change.performClick();
		// The pause reaches DownloadService as an intent whose type extra is 3.
		Intent pause = nextService(DownloadService.class);
		assertEquals(3, pause.getIntExtra("type", -1));
		run(pause);
		// The button's label changes only once the service has handled the pause.
		waitFor(() -> "开始".contentEquals(change.getText()));
		// The held connection is dropped, so the resumed request is not held as well and the file
		// can complete.
		server.dropDownloads();

		// The second tap resumes from the half already on disk (bytes 500 to 999 of 1000 in the
		// example above), and the result must equal the served file.
		change.performClick();
		run(nextService(DownloadService.class));
		waitFor(() -> apk.length() == served.length);
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void brokenDownloadIsReportedFailedAndTheRetryResumes() throws Exception {
		// The main activity is built so that its broadcasts are recorded; it also queues a
		// DownloadService start, which is run first.
		IdianStoreActivity main = Robolectric.buildActivity(IdianStoreActivity.class).setup().get();
		run(nextService(DownloadService.class));
		File apk = apk("com.example.games.happycards.apk");
		byte[] served = served(server.getBaseUrl() + "/download/apk/" + apk.getName());
		server.holdDownloads();
		PageGameDetail detail = detail("1005");
		detail.findViewById(R.id.btn_play).performClick();
		run(nextService(DownloadService.class));
		waitFor(() -> apk.length() == served.length / 2);
		// Cutting the connection mid-file breaks the download, and the app then removes the game
		// from download_list.
		server.dropDownloads();
		waitFor(() -> GameManager.getIns().getGameList("download_list", null).isEmpty());
		// Among the main activity's broadcasts, the first with type 9 is the failure report, and
		// its error_code must be 2.
		Intent failed = shadowOf(main).getBroadcastIntents().stream().filter(i -> i.getIntExtra("type", -1) == 9)
				.findFirst().get();
		assertEquals(2, failed.getIntExtra("error_code", 0));

		// The retry from the same page reuses the half file and brings it up to the whole.
		detail.findViewById(R.id.btn_downChange).performClick();
		run(nextService(DownloadService.class));
		waitFor(() -> apk.length() == served.length);
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void finishedButNotInstalledGameIsOfferedForInstallNotDownloadedAgain() throws Exception {
		File apk = apk("com.example.games.bubblepalace.apk");
		// The file is complete before the page opens, as if it had been downloaded earlier but
		// never installed.
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), served(server.getBaseUrl() + "/download/apk/" + apk.getName()));
		PageGameDetail detail = detail("1006");
		detail.findViewById(R.id.btn_play).performClick();
		// One second of main-looper time lets the work the app posted after the tap run and start
		// the install activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent install = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + apk.getPath(), install.getDataString());
		// No download is started: no service start, and download_list stays empty.
		assertNull(shadowOf(detail).getNextStartedService());
		assertFalse(GameManager.getIns().getGameList("download_list", null).iterator().hasNext());
	}

	private void run(Intent intent) {
		// The first call creates the service; later calls reuse it with the new intent. The
		// startId is 1 every time.
		service = service == null ? Robolectric.buildService(DownloadService.class, intent).create() : service.withIntent(intent);
		service.startCommand(0, 1);
	}

	private static File apk(String name) {
		return new File(Tool.getDownFloderUrl(RuntimeEnvironment.getApplication()), name);
	}
}
