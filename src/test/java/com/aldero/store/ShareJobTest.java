/*
 * Shares the app from the start activity, a game and its gift from the detail page, and a gift
 * from the bag. Each path goes through sharedText, which picks the text entry of any share dialog
 * and unwraps the ACTION_SEND intent from the system chooser.
 */
package com.aldero.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.aldero.ServerTestBase;
import com.aldero.coolhu.IdianStoreActivity;
import com.dradelin.koohoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app, a game and a gift shared as text through the system chooser. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest extends ServerTestBase {

	/** Taps the dialog's "share as text" entry and returns the text handed to the chooser. */
	static String sharedText(Activity from) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Some share buttons may go straight to the chooser without a dialog; isShowing also skips
		// an older, already dismissed dialog left as the latest.
		if (dialog != null && dialog.isShowing())
			dialog.findViewById(R.id.btn_dialog_share_sms).performClick();
		Intent chooser = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT, so its type and text are read
		// from there, not from the chooser.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Joining action and type lets one assertion report both if either differs.
		assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void theAppAGameAndAGiftAreSharedAsText() throws Exception {
		Activity main = Robolectric.buildActivity(IdianStoreActivity.class).setup().get();
		// The start activity also launches the recommendations page on first run. That intent is
		// taken off first so the next one read is the chooser.
		shadowOf(main).getNextStartedActivity(); // the first-run recommendations
		main.findViewById(R.id.buttonShare).performClick();
		assertEquals(main.getString(R.string.share_default), sharedText(main));

		Activity detail = loadedDetail("1001", 2);
		detail.findViewById(R.id.btn_share_apk).performClick();
		// Game 1001 here is 星海远征. The game and the detail page's gift share carry the app download
		// link, while the bag's gift share carries a separate gift link.
		assertEquals("我正在玩“星海远征“快来跟我一起玩吧。点击( http://download.example/app )安装酷虎游戏搜索”星海远征”就能体验啦。",
				sharedText(detail));
		views(detail.findViewById(R.id.ll_gift), R.id.btn_share_fisher_gift).get(0).performClick();
		assertEquals("我刚抢了“星海远征”的“新手礼包”,给你也发一下！这里礼包都免费的，你也下载试一下吧！http://download.example/app",
				sharedText(detail));
		Activity bag = loadedBag();
		views(bag.findViewById(R.id.listview), R.id.ivShareGiftBag).get(0).performClick();
		assertEquals("我刚抢了“仙侠奇缘”的“入门礼包”,给你也发一下！这里礼包都免费的，你也下载试一下吧！http://download.example/gift",
				sharedText(bag));
	}
}
