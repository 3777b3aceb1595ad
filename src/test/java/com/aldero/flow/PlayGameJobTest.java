/*
 * Logs in, fetches game 1001's details from the test server, stores the game in the local table
 * and installs its package in the package manager shadow. It then reloads the playing list so the
 * app counts the game as one of the user's games. Each inFront call sets the running task and runs
 * one pass of the listener service, and the float count shows whether the monitor hid or restored
 * its window. After the player leaves the game, the test waits for the server to receive the flow
 * report and then reads the play-time upload.
 */
package com.aldero.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.aldero.ServerTestBase;
import com.aldero.flow.ikaka.MonitorService;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.service.PlayGameListenerService;
import com.aldero.sqlite.GameDao;
import com.aldero.util.HttpTool;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * While a game of my games is in front the float window is hidden; when the player leaves it
 * the window comes back and the play time and the game's data use go to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGameJobTest extends ServerTestBase {

	@Test
	public void playingAGameHidesFloatAndUploadsPlayTime() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		login("小虎", "123456");
		// my games: game 1001, downloaded and installed
		Game game = new Game();
		game.setStrGoodsID("1001");
		// Fills in the app info from the server's reply; the package name used below comes from
		// it, so the stored game and the installed package always agree.
		HttpTool.getGameDetail(game);
		String pkg = game.getAppInfo().getPkgName();
		GameDao.getDao(app).add(game);
		PackageInfo installed = new PackageInfo();
		installed.packageName = pkg;
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(installed);
		// Reading the list only after the insert and the install lets it see both.
		GameManager.getIns().readPlayingListFromLocal(app);

		Robolectric.buildService(MonitorService.class).create();
		assertEquals(1, floats().size());

		inFront(app, pkg);
		assertEquals(0, floats().size());
		// A real second passes between the two looks, so the reported time can reach the 1 checked
		// below.
		Thread.sleep(1000);
		inFront(app, app.getPackageName());
		assertEquals(1, floats().size());

		// Only the flow report is awaited and the play-time upload is read at once, so the test
		// relies on the upload reaching the server first.
		waitFor(() -> server.received("doGameConsumeFlow").size() == 1);
		Map<String, Object> played = server.received("uploadPlayGameTime").get(0);
		assertEquals(pkg, played.get("packageName"));
		assertEquals(server.userIdOf("小虎"), String.valueOf(played.get("userID")));
		assertTrue(((Number) played.get("time")).intValue() >= 1);
		assertEquals("1001", server.received("doGameConsumeFlow").get(0).get("gameId"));
	}

	/** The app in front, then the listener's next look (it is started every 3 s). */
	private static void inFront(Application app, String pkg) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, pkg + ".Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		PlayGameListenerService.actionStart(app);
		Robolectric.buildService(PlayGameListenerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
