package com.aldero.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.aldero.ServerTestBase;
import com.aldero.coolhu.PageConvey;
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

/** The plain long-press menu of a downloaded, not installed game: its 4th entry shares (S2), delete removes it. */
@RunWith(RobolectricTestRunner.class)
public class MyGamesMenuTest extends ServerTestBase {

	@Before
	public void freshState() {
		// the app's singletons outlive a test in Robolectric's sandbox: start as after leaving the app
		GameManager.getIns().release();
	}

	@Test
	public void shareEntrySharesAndDeleteRemovesTheDownloadedGame() throws Exception {
		Tool.release();
		Game stored = new Game();
		stored.setStrGoodsID("1007");
		HttpTool.getGameDetail(stored);
		GameDao.getDao(RuntimeEnvironment.getApplication()).update(stored);
		File apk = new File(Tool.getDownFloderUrl(RuntimeEnvironment.getApplication()), stored.getStrApkName());
		apk.getParentFile().mkdirs();
		try (InputStream in = new URL(stored.getStrdownUrl()).openStream()) {
			Files.write(apk.toPath(), in.readAllBytes());
		}

		ActivityController<PagePlaying> playing = Robolectric.buildActivity(PagePlaying.class).setup();
		PagePlaying page = playing.get();
		GridView grid = page.findViewById(R.id.playing_gridView);
		waitFor(() -> position(grid) >= 0);
		assertEquals("分享游戏给身边好友", menu(grid)[3]);
		click(3);
		Intent share = shadowOf(page).getNextStartedActivity();
		assertEquals(PageConvey.class.getName(), share.getComponent().getClassName());
		assertEquals(apk.getPath(), share.getStringExtra("appPath"));

		menu(grid);
		click(2);
		assertEquals(-1, position(grid));
		assertFalse(apk.exists());
		assertNull(GameDao.getDao(page).find("1007"));
		playing.destroy(); // PlayingFragment is one instance for the process
	}

	private static int position(GridView grid) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if ("1007".equals(((Game) grid.getAdapter().getItem(i)).getStrGoodsID()))
				return i;
		return -1;
	}

	private static CharSequence[] menu(GridView grid) {
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, position(grid), 0);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
	}

	private static void click(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}
}
