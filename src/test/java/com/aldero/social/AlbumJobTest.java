/*
 * Takes one photo through its life across two accounts, switching users with login between steps.
 * The owner picks an image through the content chooser, uploads it and sets it as the cover from
 * the album. A visitor opens the same album, has no delete button, and comments through PageRate.
 * The owner then reopens the album and deletes the photo, which closes the album because it was
 * the only one. album and confirm are the shared steps: open the album once the home page has
 * loaded, and press the positive button of the latest dialog.
 */
package com.aldero.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.aldero.ServerTestBase;
import com.aldero.coolhu.PageAlbum;
import com.aldero.coolhu.PageMyCoolHu;
import com.aldero.coolhu.PageRate;
import com.dradelin.koohoo.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Upload a photo from one's home page, set it as cover, a visitor comments on it, the owner deletes it. */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobTest extends ServerTestBase {

	/** The album as PageMyCoolHu opens it, once the home page has read the user. */
	private static Activity album(Activity home) throws Exception {
		waitFor(() -> home.findViewById(R.id.pb_home_loading).getVisibility() == View.GONE);
		home.findViewById(R.id.btn_home_album).performClick();
		// getNextStartedActivity removes the album intent it returns, so each call builds the
		// album from its own click.
		return Robolectric.buildActivity(PageAlbum.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/**
	 * Acts on the most recent dialog, so it must come right after the click that opens the dialog
	 * it should confirm.
	 */
	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void uploadCoverCommentDelete() throws Exception {
		login("老王", "654321");
		// ISMINE "mine" opens the logged-in user's own home page; a USERID extra opens someone
		// else's.
		Activity home = Robolectric.buildActivity(PageMyCoolHu.class, new Intent().putExtra("ISMINE", "mine")).setup().get();
		home.findViewById(R.id.btn_home_upload).performClick();
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Returns the picked image's URI from photo() as if the chooser had returned it.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo("album.jpg")));
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2L, ((Number) server.received("doUploadPicture").get(0).get("picSex")).longValue());

		Activity own = album(home);
		// The album holds exactly one photo, and the owner's comment button is INVISIBLE.
		assertEquals(1, ((org.taptwo.android.widget.ViewFlow) own.findViewById(R.id.viewflow)).getAdapter().getCount());
		assertEquals(View.INVISIBLE, own.findViewById(R.id.btn_album_comment).getVisibility());
		own.findViewById(R.id.btn_album_setBg).performClick();
		confirm();
		waitFor(() -> "设置背景图片成功".equals(ShadowToast.getTextOfLatestToast()));
		// userId 10003 is 老王, the same id the visitor uses below to open this home page.
		assertEquals("10003", server.received("setUserThemePic").get(0).get("userId"));

		login("小虎", "123456");
		Activity visit = album(Robolectric.buildActivity(PageMyCoolHu.class, new Intent().putExtra("USERID", "10003")).setup().get());
		assertEquals(View.INVISIBLE, visit.findViewById(R.id.btn_album_delete).getVisibility());
		visit.findViewById(R.id.btn_album_comment).performClick();
		ShadowActivity.IntentForResult comment = shadowOf(visit).getNextStartedActivityForResult();
		// The comment page is started with request code 31, and its reply is sent with category
		// 13, where a dynamic reply in DynamicsJobTest uses 12.
		assertEquals(31, comment.requestCode);
		final Activity rate = Robolectric.buildActivity(PageRate.class, comment.intent).setup().get();
		((EditText) rate.findViewById(R.id.rate_et_opinion)).setText("拍得真好");
		rate.findViewById(R.id.btn_send).performClick();
		waitFor(() -> rate.isFinishing());
		// last takes the newest doReplay request; its dynamicsID is the photo's id, which is
		// matched against photoID when the photo is deleted.
		Map<String, Object> q = last("doReplay");
		assertEquals(13L, ((Number) q.get("category")).longValue());
		assertEquals("拍得真好", q.get("content"));

		login("老王", "654321");
		own = album(Robolectric.buildActivity(PageMyCoolHu.class, new Intent().putExtra("ISMINE", "mine")).setup().get());
		own.findViewById(R.id.btn_album_delete).performClick();
		confirm();
		waitFor(() -> server.received("doDeletePicture").size() == 1);
		assertEquals(q.get("dynamicsID"), server.received("doDeletePicture").get(0).get("photoID"));
		// Deleting the only photo makes the album finish itself.
		assertEquals(true, own.isFinishing()); // no photo left
	}
}
