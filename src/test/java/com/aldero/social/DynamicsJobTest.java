/*
 * Drives the dynamics feed and the detail page of a dynamic against the test server's data.
 * openRow finds a feed row by its content and clicks the row's main layout. It returns the intent
 * that click started; tests build PageDynamicDetail from it and later reuse it to hand a result
 * back to the feed. The long test replies to its own dynamic, deletes that reply and then the
 * dynamic, sees the feed drop from 10 to 9 rows, and finally replies logged out to another user's
 * dynamic after a login round trip. The other tests check that a reused row view resets its
 * caption for each category, and that another user's dynamic never offers the more button.
 */
package com.aldero.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldero.ServerTestBase;
import com.aldero.coolhu.PageDynamic;
import com.aldero.coolhu.PageDynamicDetail;
import com.aldero.coolhu.PageRate;
import com.aldero.model.Dynamic;
import com.aldero.model.LocalUser;
import com.aldero.model.Reply;
import com.dradelin.koohoo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The dynamics feed, a dynamic's detail with its replies, replying and deleting one's own. */
@RunWith(RobolectricTestRunner.class)
public class DynamicsJobTest extends ServerTestBase {

	// The detail page of the feed row with this content, opened as the row's tap starts it.
	private static Intent openRow(Activity page, ListView feed, String content) {
		Adapter a = rows(feed);
		// Every matching row is clicked; with no match nothing starts and the method returns null,
		// which the test uses after deletion to show that the row is gone.
		for (int i = 0; i < a.getCount(); i++)
			if (content.equals(((Dynamic) a.getItem(i)).getContent()))
				a.getView(i, null, feed).findViewById(R.id.rl_main).performClick();
		return shadowOf(page).getNextStartedActivity();
	}

	@Test
	public void replyToOwnDynamicThenDeleteReplyAndDynamic() throws Exception {
		login("小虎", "123456");
		PageDynamic page = Robolectric.buildActivity(PageDynamic.class).setup().get();
		ListView feed = page.findViewById(R.id.lv_nearby_new);
		waitFor(() -> rows(feed).getCount() == 10);
		Intent open = openRow(page, feed, "画面不错，操作流畅");
		PageDynamicDetail detail = Robolectric.buildActivity(PageDynamicDetail.class, open).setup().get();
		ListView replies = detail.findViewById(R.id.lv_listview);
		// The adapter can still be null before the replies arrive, so it is checked first; the own
		// dynamic starts with one reply and shows the more button.
		waitFor(() -> replies.getAdapter() != null && rows(replies).getCount() == 1);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rbtn_more).getVisibility());

		detail.findViewById(R.id.btn_reply).performClick();
		// The reply page is started without a request code, yet the same intent is later handed
		// back to detail with receiveResult to trigger the reload.
		Intent reply = shadowOf(detail).getNextStartedActivity();
		PageRate rate = Robolectric.buildActivity(PageRate.class, reply).setup().get();
		((EditText) rate.findViewById(R.id.rate_et_opinion)).setText("谢谢");
		rate.findViewById(R.id.btn_send).performClick();
		waitFor(rate::isFinishing);
		// dynamicsID "1" is the opened dynamic, and a reply to a dynamic is sent with category 12.
		assertEquals("1", server.received("doReplay").get(0).get("dynamicsID"));
		assertEquals(12L, ((Number) server.received("doReplay").get(0).get("category")).longValue());
		shadowOf(detail).receiveResult(reply, Activity.RESULT_OK, null);
		// The reload grows the replies from 1 to 2, with the new reply first at index 0.
		waitFor(() -> rows(replies).getCount() == 2);
		assertEquals("谢谢", ((Reply) rows(replies).getItem(0)).getContent());

		// only one's own reply offers delete
		assertEquals(View.GONE, rows(replies).getView(1, null, replies).findViewById(R.id.tv_delete_reply).getVisibility());
		// Deleting the own reply at index 0 leaves only the reply that was already there.
		rows(replies).getView(0, null, replies).findViewById(R.id.tv_delete_reply).performClick();
		waitFor(() -> rows(replies).getCount() == 1);
		assertEquals("同感，一起组队", ((Reply) rows(replies).getItem(0)).getContent());

		detail.findViewById(R.id.rbtn_more).performClick();
		// The more button opens a popup window; its first item leads to a confirmation dialog
		// whose positive button deletes the dynamic.
		ListView more = shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pop);
		more.performItemClick(null, 0, 0);
		AlertDialog sure = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(detail::isFinishing);
		// The detail page finishes with RESULT_OK, and that result is what the feed's reload below
		// responds to.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertEquals("1", server.received("doDeleteDy").get(0).get("dynamicID"));

		// back on the feed, the deleted dynamic is gone
		shadowOf(page).receiveResult(open, Activity.RESULT_OK, null);
		// Handing RESULT_OK to the feed with the original open intent reloads it without the
		// deleted dynamic.
		waitFor(() -> rows(feed).getCount() == 9);
		assertEquals(null, openRow(page, feed, "画面不错，操作流畅"));

		// logged out, a reply to another's dynamic asks for a login, then still goes to its author
		LocalUser.cleanLocalUser();
		// The feed was loaded while logged in, so it still lists this row after the local user is
		// cleared.
		PageDynamicDetail others = Robolectric.buildActivity(PageDynamicDetail.class, openRow(page, feed, "周末一起开黑？")).setup().get();
		waitFor(() -> others.findViewById(R.id.sv_main).getVisibility() == View.VISIBLE);
		others.findViewById(R.id.btn_reply).performClick();
		PageRate toOthers = Robolectric.buildActivity(PageRate.class, shadowOf(others).getNextStartedActivity()).setup().get();
		((EditText) toOthers.findViewById(R.id.rate_et_opinion)).setText("算我一个");
		toOthers.findViewById(R.id.btn_send).performClick();
		// While logged out, send starts a login for a result instead of sending; peek waits for it
		// without removing it from the queue.
		waitFor(() -> shadowOf(toOthers).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult toLogin = shadowOf(toOthers).getNextStartedActivityForResult();
		login("小虎", "123456");
		shadowOf(toOthers).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
		// After the login result comes back, a second tap of send goes through, and the reply is
		// addressed to the dynamic's author 10002 rather than to the new login.
		toOthers.findViewById(R.id.btn_send).performClick();
		waitFor(toOthers::isFinishing);
		assertEquals("10002", last("doReplay").get("beUserID"));
	}

	/** One row view drawn for a dynamic of each category in turn, reused as the list reuses it when scrolling. */
	@Test
	public void aReusedRowShowsTheCaptionOfItsNewDynamic() throws Exception {
		login("小虎", "123456");
		PageDynamic page = Robolectric.buildActivity(PageDynamic.class).setup().get();
		ListView feed = page.findViewById(R.id.lv_nearby_new);
		waitFor(() -> rows(feed).getCount() == 10);
		// row starts as null so that the first getView inflates a fresh view; later calls pass it
		// back as convertView, as a scrolling list would.
		View row = null;
		List<String> captions = new ArrayList<>();
		// For each category the matching row is drawn into the same view: category 15 hides the
		// caption, 2 shows "留言", 1 shows "玩了", and 11 must show an empty caption instead of
		// keeping "玩了".
		for (int category : new int[] { 15, 2, 1, 11 }) {
			for (int i = 0; i < rows(feed).getCount(); i++)
				if (((Dynamic) rows(feed).getItem(i)).getCategory() == category)
					row = rows(feed).getView(i, row, feed);
			TextView caption = row.findViewById(R.id.tv_comment);
			captions.add(caption.getVisibility() == View.VISIBLE ? caption.getText().toString() : null);
		}
		assertEquals(Arrays.asList(null, "留言", "玩了", ""), captions);
	}

	@Test
	public void othersMessageOffersNoDeleteAndOpensLoggedOut() throws Exception {
		login("小虎", "123456");
		PageDynamic page = Robolectric.buildActivity(PageDynamic.class).setup().get();
		ListView feed = page.findViewById(R.id.lv_nearby_new);
		waitFor(() -> rows(feed).getCount() > 0);
		Intent open = openRow(page, feed, "周末一起开黑？");
		PageDynamicDetail detail = Robolectric.buildActivity(PageDynamicDetail.class, open).setup().get();
		waitFor(() -> detail.findViewById(R.id.sv_main).getVisibility() == View.VISIBLE);
		// Another user's dynamic hides the more button for a logged-in viewer.
		assertEquals(View.GONE, detail.findViewById(R.id.rbtn_more).getVisibility());

		LocalUser.cleanLocalUser();
		// The same open intent is reused after logout, so the page must still load and keep the
		// more button hidden.
		PageDynamicDetail loggedOut = Robolectric.buildActivity(PageDynamicDetail.class, open).setup().get();
		waitFor(() -> loggedOut.findViewById(R.id.sv_main).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, loggedOut.findViewById(R.id.rbtn_more).getVisibility());
	}
}
