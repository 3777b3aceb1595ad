package com.aldero.down;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.GridView;

import com.aldero.ServerTestBase;
import com.aldero.coolhu.PageGameDetail;
import com.aldero.coolhu.PagePlaying;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.sqlite.GameDao;
import com.aldero.util.HttpTool;
import com.aldero.util.Tool;
import com.dradelin.koohoo.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * J14: my games lists a game the app downloaded and the user installed; the update check finds its newer
 * version; the long-press menu skips the update (a tap then starts the game), updates it, and opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class MyGamesJobTest extends ServerTestBase {

	@Before
	public void freshState() {
		// the app's singletons outlive a test in Robolectric's sandbox: start as after leaving the app
		GameManager.getIns().release();
		Tool.release();
	}

	@Test
	public void myGamesFindsUpdateAndItsMenuSkipsStartsUpdatesAndShowsDetail() throws Exception {
		// a memory card: without one UpdateManager writes through openFileOutput(MODE_WORLD_READABLE), which
		// Robolectric refuses since it runs the app at targetSdk 24
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Tool.release();
		Game stored = new Game();
		stored.setStrGoodsID("1002");
		HttpTool.getGameDetail(stored);
		GameDao.getDao(RuntimeEnvironment.getApplication()).update(stored);
		ComponentName launcher = install("com.example.games.farmtown", 5);

		ActivityController<PagePlaying> playing = Robolectric.buildActivity(PagePlaying.class).setup();
		PagePlaying page = playing.get();
		GridView grid = page.findViewById(R.id.playing_gridView);
		waitFor(() -> position(grid) >= 0 && ((Game) grid.getAdapter().getItem(position(grid))).getMostNewVersion() == 7);
		Game game = (Game) grid.getAdapter().getItem(position(grid));
		assertEquals(5, game.getiVersion());

		assertEquals("跳过更新", menu(grid)[0]);
		click(0);
		grid.performItemClick(null, position(grid), 0);
		assertEquals(launcher, shadowOf(page).getNextStartedActivity().getComponent());

		assertEquals("更新", menu(grid)[0]);
		click(0);
		File apk = new File(Tool.getDownFloderUrl(page), "com.example.games.farmtown.apk");
		byte[] served;
		try (InputStream in = new URL(game.getStrdownUrl()).openStream()) {
			served = in.readAllBytes();
		}
		waitFor(() -> apk.length() == served.length);
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));

		menu(grid);
		click(2);
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(PageGameDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("1002", detail.getStringExtra("strGoodsID"));
		playing.destroy(); // PlayingFragment is one instance for the process
	}

	static ComponentName install(String pkg, int version) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionCode = version;
		shadowOf(pm).installPackage(pi);
		ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
		shadowOf(pm).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(launcher, filter);
		return launcher;
	}

	/** The grid position of game 1002, or -1. */
	static int position(GridView grid) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if ("1002".equals(((Game) grid.getAdapter().getItem(i)).getStrGoodsID()))
				return i;
		return -1;
	}

	/** Long-presses game 1002 and returns the menu's entries. */
	static CharSequence[] menu(GridView grid) {
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, position(grid), 0);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
	}

	static void click(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}
}
