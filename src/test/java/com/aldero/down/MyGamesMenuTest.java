/*
 * Checks the long-press menu of a game that has been downloaded but not installed. The game's
 * details are stored locally and its whole APK is written into the download folder. PagePlaying's
 * grid then lists the game. The menu's fourth entry must open PageConvey with the APK's path, and
 * its third must remove the game from the grid, the disk and the local store.
 */
package com.aldero.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.aldero.coolhu.PageConvey;
import com.aldero.coolhu.PagePlaying;
import com.aldero.model.Game;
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

/** The plain long-press menu of a downloaded, not installed game: its 4th entry shares (S2), delete removes it. */
@RunWith(RobolectricTestRunner.class)
public class MyGamesMenuTest extends DownTestBase {

	@Test
	public void shareEntrySharesAndDeleteRemovesTheDownloadedGame() throws Exception {
		Game stored = new Game();
		stored.setStrGoodsID("1007");
		// The details are fetched and stored, then the whole APK is written under the game's APK
		// name, leaving the game downloaded but not installed.
		HttpTool.getGameDetail(stored);
		GameDao.getDao(RuntimeEnvironment.getApplication()).update(stored);
		File apk = new File(Tool.getDownFloderUrl(RuntimeEnvironment.getApplication()), stored.getStrApkName());
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), served(stored.getStrdownUrl()));

		ActivityController<PagePlaying> playing = Robolectric.buildActivity(PagePlaying.class).setup();
		PagePlaying page = playing.get();
		GridView grid = page.findViewById(R.id.playing_gridView);
		waitFor(() -> position(grid, "1007") >= 0);
		// The fourth entry is the share entry, and clicking it opens PageConvey with the APK's
		// path in the appPath extra.
		assertEquals("分享游戏给身边好友", menu(grid, "1007", 3)[3]);
		Intent share = shadowOf(page).getNextStartedActivity();
		assertEquals(PageConvey.class.getName(), share.getComponent().getClassName());
		assertEquals(apk.getPath(), share.getStringExtra("appPath"));

		// Here the third entry deletes the game, whereas for an installed game the same index
		// opens the detail page. The grid, the file and the stored record all lose the game.
		menu(grid, "1007", 2);
		assertEquals(-1, position(grid, "1007"));
		assertFalse(apk.exists());
		assertNull(GameDao.getDao(page).find("1007"));
		playing.destroy(); // PlayingFragment is one instance for the process
	}
}
