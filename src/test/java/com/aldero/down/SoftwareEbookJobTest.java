/*
 * Opens the software list and then the novels list. Each must show exactly one entry with the
 * expected name. Clicking that row's start button must queue a type-6 DownloadService request for
 * the entry's APK URL on the test server.
 */
package com.aldero.down;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldero.coolhu.PageEbook;
import com.aldero.coolhu.PageSoftWare;
import com.aldero.down.services.DownloadService;
import com.dradelin.koohoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The software and novels lists load their entries; a row's button starts that entry's download. */
@RunWith(RobolectricTestRunner.class)
public class SoftwareEbookJobTest extends DownTestBase {

	@Test
	public void softwareAndNovelListsShowEntriesAndTheirButtonsDownload() throws Exception {
		assertRowDownloads(PageSoftWare.class, R.id.lv_software, "流量卫士", "com.example.tools.flowguard.apk");
		assertRowDownloads(PageEbook.class, R.id.lv_ebook, "山海异闻录", "com.example.books.shanhai.apk");
	}

	private void assertRowDownloads(Class<? extends Activity> page, int listId, String name, String apk) throws Exception {
		Activity activity = Robolectric.buildActivity(page).setup().get();
		ListView list = activity.findViewById(listId);
		// Each list must hold exactly one entry, headers and footers aside.
		waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		// The row is built straight from the adapter at the first position after the headers, with
		// no view to reuse.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals(name, ((TextView) row.findViewById(R.id.gamename)).getText().toString());
		row.findViewById(R.id.startButton).performClick();
		// The button's start request comes straight from the activity.
		Intent add = shadowOf(activity).getNextStartedService();
		assertEquals(DownloadService.class.getName(), add.getComponent().getClassName());
		assertEquals(6, add.getIntExtra("type", -1));
		assertEquals(server.getBaseUrl() + "/download/apk/" + apk, add.getStringExtra("url"));
	}
}
