/*
 * Helpers shared by the download tests, run on Robolectric against the test server that
 * ServerTestBase provides. freshState runs before every test, so singletons left by an earlier
 * test cannot leak into the next one. The static helpers open a game's detail page and wait for
 * its data. They also fetch the bytes the server serves, so a downloaded file can be compared with
 * them, and fake an installed package that has a launcher. Others run the ReportService the app
 * queued and wait for the server to record the game's state, and drive my games' grid and its
 * long-press dialog.
 */
package com.aldero.down;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.GridView;
import android.widget.TextView;

import com.aldero.ServerTestBase;
import com.aldero.coolhu.PageGameDetail;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.service.ReportService;
import com.aldero.util.Tool;
import com.dradelin.koohoo.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The download tests' common steps: a fresh start, a game's detail page, installed packages, served files, install
 * reports, my games' long-press menu.
 */
public abstract class DownTestBase extends ServerTestBase {

	@Before
	public void freshState() {
		// the app's singletons outlive a test in Robolectric's sandbox: start as after leaving the app
		GameManager.getIns().release();
		Tool.release();
	}

	/** A game's detail page once the game has come in. */
	static PageGameDetail detail(String goodsId) throws Exception {
		// The goods ID travels in the strGoodsID extra, and setup() takes the activity through
		// create, start and resume.
		PageGameDetail detail = Robolectric.buildActivity(PageGameDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), PageGameDetail.class).putExtra("strGoodsID", goodsId)).setup().get();
		// The title stays empty until the game's data has come from the server, so a non-empty
		// title marks the page as ready.
		waitFor(() -> ((TextView) detail.findViewById(R.id.title_tv)).getText().length() > 0);
		return detail;
	}

	/** The bytes the server serves at that address. */
	static byte[] served(String url) throws Exception {
		// The bytes are read straight from the server rather than through the app, so a test can
		// compare a downloaded file with them byte for byte.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Installs a package with a launcher activity, as the user installing an APK; returns the launcher. */
	static ComponentName install(String pkg, int version) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionCode = version;
		// Registering the package alone gives nothing to launch. The activity pkg + ".Main" with a
		// MAIN/LAUNCHER filter gives a launcher query for the package its target:
		// install("com.example.games.farmtown", 5) yields com.example.games.farmtown/.Main.
		shadowOf(pm).installPackage(pi);
		ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
		shadowOf(pm).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(launcher, filter);
		return launcher;
	}

	/** Runs the report the app started next and waits until the server has that game's state (1 installed, 0 removed). */
	static void runReport(String goodsId, int state) throws Exception {
		// The report runs only once the app has queued some service start, and nextService then
		// takes the ReportService intent from that queue.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		Robolectric.buildService(ReportService.class, nextService(ReportService.class)).create().startCommand(0, 1);
		// The server may have received several reports, and any one that matches both the goods ID
		// and the state ends the wait.
		waitFor(() -> {
			for (Map<String, Object> m : server.received("qAGameState"))
				if (goodsId.equals(m.get("strGoodsID")) && ((Number) m.get("unOrInstall")).intValue() == state)
					return true;
			return false;
		});
	}

	/** The grid position of that game in my games, or -1. */
	static int position(GridView grid, String goodsId) {
		// Every adapter item must be a Game; the scan matches on its goods ID.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (goodsId.equals(((Game) grid.getAdapter().getItem(i)).getStrGoodsID()))
				return i;
		return -1;
	}

	/** Long-presses that game, taps the menu's entry at that index and returns the menu's entries. */
	static CharSequence[] menu(GridView grid, String goodsId, int item) {
		// The listener is called directly with no view, so the game must already be in the grid
		// for its position to be valid.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, position(grid, goodsId), 0);
		// The entries are read before the click, because the click's handler may open another
		// dialog, which would then be the latest.
		CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return items;
	}
}
