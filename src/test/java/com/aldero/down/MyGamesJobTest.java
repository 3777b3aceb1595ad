/*
 * Walks my games for an installed game that has an update. A logged-in user and a locally stored
 * game, installed at version 5, come first; PagePlaying's grid then shows it once the update check
 * has found version 7. The long-press menu is driven in order: skip the update, then update, then
 * open the detail page. Between these steps the test plays the system's part: the install
 * activity, the install itself, and the package broadcasts of an update. The game must then keep
 * its place in my games and on the server, at version 7.
 */
package com.aldero.down;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import com.aldero.constants.AlderoApplication;
import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.coolhu.PageGameDetail;
import com.aldero.coolhu.PagePlaying;
import com.aldero.model.Game;
import com.aldero.model.LocalUser;
import com.aldero.sqlite.GameDao;
import com.aldero.util.HttpTool;
import com.aldero.util.Tool;
import com.dradelin.koohoo.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * My games lists a game the app downloaded and the user installed; the update check finds its newer
 * version; the long-press menu skips the update (a tap then starts the game), updates it (once installed, my
 * games and the server keep the game, at its new version), and opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class MyGamesJobTest extends DownTestBase {

	@Test
	public void myGamesFindsUpdateAndItsMenuSkipsStartsUpdatesAndShowsDetail() throws Exception {
		// a memory card: without one UpdateManager writes through openFileOutput(MODE_WORLD_READABLE), which
		// Robolectric refuses since it runs the app at targetSdk 24
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The final server check reads the logged-in user's playing games, so a user is logged in
		// first.
		login("小虎", "123456");
		AlderoApplication app = (AlderoApplication) RuntimeEnvironment.getApplication();
		app.getAppPreferences().edit().putBoolean("is_first_login", false).commit();
		ActivityController<IdianStoreActivity> main = Robolectric.buildActivity(IdianStoreActivity.class).setup();
		Game stored = new Game();
		stored.setStrGoodsID("1002");
		// The game's details come from the server and are stored locally, as after a download. Its
		// package is then installed at version 5, older than the server's 7.
		HttpTool.getGameDetail(stored);
		GameDao.getDao(RuntimeEnvironment.getApplication()).update(stored);
		ComponentName launcher = install("com.example.games.farmtown", 5);

		ActivityController<PagePlaying> playing = Robolectric.buildActivity(PagePlaying.class).setup();
		PagePlaying page = playing.get();
		GridView grid = page.findViewById(R.id.playing_gridView);
		// The wait covers both the game appearing and the update check filling in the newest
		// version, 7.
		waitFor(() -> position(grid, "1002") >= 0 && ((Game) grid.getAdapter().getItem(position(grid, "1002"))).getMostNewVersion() == 7);
		Game game = (Game) grid.getAdapter().getItem(position(grid, "1002"));
		assertEquals(5, game.getiVersion());

		// While an update is pending, the first entry skips it, and afterwards a tap on the game
		// starts its launcher instead of updating.
		assertEquals("跳过更新", menu(grid, "1002", 0)[0]);
		grid.performItemClick(null, position(grid, "1002"), 0);
		assertEquals(launcher, shadowOf(page).getNextStartedActivity().getComponent());

		// On the next long-press the first entry updates, and clicking it downloads the APK from
		// the game's download URL into the download folder.
		assertEquals("更新", menu(grid, "1002", 0)[0]);
		File apk = new File(Tool.getDownFloderUrl(page), "com.example.games.farmtown.apk");
		byte[] served = served(game.getStrdownUrl());
		waitFor(() -> apk.length() == served.length);
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		// the install the app offers, then the system's broadcasts of a package update
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "下载成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		// The dialog's positive button starts the install, which is an ACTION_VIEW of the
		// downloaded file.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("file://" + apk.getPath(), nextActivity(Intent.ACTION_VIEW).getDataString());
		// The update installs at the version of the downloaded APK, replacing version 5.
		install(game.getAppInfo().getPkgName(), app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0).versionCode);
		// Earlier starts are cleared, so runReport waits for a start that the update's broadcasts
		// cause rather than taking a stale one.
		shadowOf(app).clearStartedServices();
		// An update arrives as removed, added and replaced, each with EXTRA_REPLACING set to true.
		// The checks below require that the removal is not treated as an uninstall.
		for (String action : new String[] { Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REPLACED })
			app.sendBroadcast(new Intent(action, Uri.parse("package:" + game.getAppInfo().getPkgName())).putExtra(Intent.EXTRA_REPLACING, true));
		runReport("1002", 1);
		// The grid's entry now has version 7, and the server still lists the game among the user's
		// playing games.
		assertEquals(7, ((Game) grid.getAdapter().getItem(position(grid, "1002"))).getiVersion());
		assertTrue(HttpTool.getPlayingGames(LocalUser.getIns().getUserMyself(), 0).contains(game));

		// For an installed game the third entry opens its detail page.
		menu(grid, "1002", 2);
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(PageGameDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("1002", detail.getStringExtra("strGoodsID"));
		playing.destroy(); // PlayingFragment is one instance for the process
		main.destroy();
	}
}
