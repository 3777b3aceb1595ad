/*
 * Checks the first launch. With one recommended package already installed, the main activity opens
 * PageRecommend for a result, and a DownloadService is created from the start the main activity
 * queued. The test waits for the four rows, then taps OK and hands RESULT_OK back to the main
 * activity by hand. It then expects three add requests in turn, each APK downloaded whole before
 * the next request appears.
 */
package com.aldero.down;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.coolhu.PageRecommend;
import com.aldero.down.services.DownloadService;
import com.aldero.util.Tool;
import com.dradelin.koohoo.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * On the first launch the recommended games are offered; OK downloads those not installed one after
 * another (each completed download chains the next through the type-10 broadcast; the installed one, second
 * in the list, is passed over).
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendInstallJobTest extends DownTestBase {

	@Test
	public void okOnFirstRunDownloadsTheRecommendedGamesNotInstalledInTurn() throws Exception {
		// This package's game is among the recommendations, so its download must be passed over.
		install("com.example.games.swordshadow", 11);
		ActivityController<IdianStoreActivity> main = Robolectric.buildActivity(IdianStoreActivity.class).setup();
		Intent recommend = shadowOf(main.get()).getNextStartedActivityForResult().intent;
		assertEquals(PageRecommend.class.getName(), recommend.getComponent().getClassName());
		// The service is kept for every later add intent, with start IDs 2, 3 and 4 after this
		// first one.
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, nextService(DownloadService.class))
				.create().startCommand(0, 1);

		PageRecommend page = Robolectric.buildActivity(PageRecommend.class, recommend).setup().get();
		ListView list = page.findViewById(R.id.lv_recommend);
		// There must be four recommended rows, not counting headers and footers.
		waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 4);
		page.findViewById(R.id.btn_recommend_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		// Robolectric does not deliver the result on its own; the main activity's handling of OK
		// is what starts the downloads.
		shadowOf(main.get()).receiveResult(recommend, Activity.RESULT_OK, null);

		// A TreeSet sorts the names, so the final check is of which files arrived, not of their
		// order.
		Set<String> downloaded = new TreeSet<>();
		// There are three downloads: four recommendations less the one already installed.
		for (int i = 0; i < 3; i++) {
			Intent add = nextService(DownloadService.class);
			assertEquals(6, add.getIntExtra("type", -1));
			service.withIntent(add).startCommand(0, 2 + i);
			String url = add.getStringExtra("url"), name = url.substring(url.lastIndexOf('/') + 1);
			downloaded.add(name);
			byte[] served = served(url);
			File apk = new File(Tool.getDownFloderUrl(page), name);
			waitFor(() -> apk.length() == served.length);
			assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
			// After each of the first two downloads, the next request appears once the completed
			// download's broadcast chains it; the last one has no successor.
			if (i < 2)
				waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		}
		assertEquals("[com.example.games.farmtown.apk, com.example.games.starsea.apk, com.example.games.xianxia.apk]",
				downloaded.toString());
		main.destroy();
	}
}
