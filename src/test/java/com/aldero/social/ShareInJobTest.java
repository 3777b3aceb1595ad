/*
 * Exercises PageRate as the target of text and image shares from other apps. share builds the page
 * from the given intent and taps send at once. A shared text, or the first of several images, is
 * posted as qLeaveMessage to the logged-in user's own wall. The page then finishes and starts
 * PageLogo. A photo removed by long press is left out of the request. When nobody is logged in,
 * the page asks for a login for result and keeps the text.
 */
package com.aldero.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.aldero.ServerTestBase;
import com.aldero.coolhu.PageLogin;
import com.aldero.coolhu.PageLogo;
import com.aldero.coolhu.PageRate;
import com.aldero.model.LocalUser;
import com.dradelin.koohoo.R;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Text or images shared from another app are posted to one's own wall through PageRate. */
@RunWith(RobolectricTestRunner.class)
public class ShareInJobTest extends ServerTestBase {

	private static Activity share(Intent intent) throws Exception {
		// setup runs the full create, start and resume cycle, so the page has read the shared
		// intent before send is clicked.
		Activity rate = Robolectric.buildActivity(PageRate.class, intent).setup().get();
		rate.findViewById(R.id.btn_send).performClick();
		return rate;
	}

	@Test
	public void sharedTextGoesToOwnWall() throws Exception {
		login("小虎", "123456");
		final Activity rate = share(new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "这个游戏不错"));
		waitFor(() -> rate.isFinishing());
		Map<String, Object> q = last("qLeaveMessage");
		assertEquals("10001", q.get("userID"));
		// userID and beUserID are both the logged-in user, which makes this a post to one's own
		// wall.
		assertEquals("10001", q.get("beUserID"));
		assertEquals("这个游戏不错", q.get("content"));
		assertEquals(PageLogo.class.getName(), shadowOf(rate).getNextStartedActivity().getComponent().getClassName());
	}

	/** SO5: of several shared images the first is posted (a message carries one photo). */
	@Test
	public void severalSharedImagesPostTheFirst() throws Exception {
		login("阿紫", "123456");
		ArrayList<Uri> uris = new ArrayList<>();
		uris.add(photo("a.jpg"));
		uris.add(photo("b.jpg"));
		final Activity rate = share(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg")
				.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));
		waitFor(() -> rate.isFinishing());
		Map<String, Object> q = last("qLeaveMessage");
		assertEquals("10002", q.get("beUserID"));
		// The photo is checked only by a length above 100, so the test does not depend on how the
		// image is encoded.
		assertTrue(String.valueOf(q.get("photo")).length() > 100);

		// a shared photo deleted before sending is not posted
		final Activity again = Robolectric.buildActivity(PageRate.class, new Intent(Intent.ACTION_SEND).setType("image/jpeg")
				.putExtra(Intent.EXTRA_STREAM, photo("c.jpg"))).setup().get();
		// A long press on the photo opens a dialog, and its positive button confirms the removal
		// before send is clicked.
		again.findViewById(R.id.rl_userphoto).performLongClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		later();
		again.findViewById(R.id.btn_send).performClick();
		waitFor(() -> again.isFinishing());
		// last now reads the second request, which has no photo key at all.
		assertFalse(last("qLeaveMessage").containsKey("photo"));
	}

	/** Logged out, a share asks for a login and posts nothing. */
	@Test
	public void shareWhenLoggedOutAsksForLogin() throws Exception {
		// The count is taken after logging out, so only requests from this share are compared.
		LocalUser.getIns().loginOut(RuntimeEnvironment.getApplication());
		int before = server.received("qLeaveMessage").size();
		final Activity rate = share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hi"));
		waitFor(() -> shadowOf(rate).peekNextStartedActivityForResult() != null);
		assertEquals(PageLogin.class.getName(),
				shadowOf(rate).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertEquals(before, server.received("qLeaveMessage").size());
		// The shared text is still in the field after the login is requested.
		assertEquals("hi", ((EditText) rate.findViewById(R.id.rate_et_opinion)).getText().toString());
	}
}
