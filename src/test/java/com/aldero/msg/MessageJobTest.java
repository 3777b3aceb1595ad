/*
 * Runs the private-message flow in Robolectric against the test server of ServerTestBase. A
 * logged-in user sees the unread count on the main screen, opens the conversation list and then
 * one conversation, and replies through PageRate; the badge disappears once the main activity
 * resumes. Each page is built from the intent its predecessor started, so the clicks, builds and
 * result hand-backs must happen in this order. The second test shows that messaging while logged
 * out goes to PageLogin, and that the list loads only after the login result comes back.
 */
package com.aldero.msg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldero.ServerTestBase;
import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.coolhu.PageLogin;
import com.aldero.coolhu.PageMessage;
import com.aldero.coolhu.PageMessageDetail;
import com.aldero.coolhu.PageRate;
import com.aldero.model.LocalUser;
import com.dradelin.koohoo.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The unread badge, the conversations, one conversation and a reply through PageRate (5). */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest extends ServerTestBase {

	@Before
	public void freshProcess() {
		// Clears the static user before every test so that a login from an earlier test in the
		// same process cannot carry over; the logged-out test depends on this.
		LocalUser.setUser(null);
	}

	@Test
	public void readsAndRepliesAndTheBadgeClears() throws Exception {
		login("小虎", "123456");
		ActivityController<IdianStoreActivity> mainCtl = Robolectric.buildActivity(IdianStoreActivity.class).setup();
		IdianStoreActivity main = mainCtl.get();
		View badge = main.findViewById(R.id.layoutShuzikuang);
		// The unread count arrives asynchronously, so the badge is awaited before its number is
		// read.
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", ((TextView) main.findViewById(R.id.textViewMessageNum)).getText().toString());

		main.findViewById(R.id.chakansixinButton).performClick();
		PageMessage page = Robolectric.buildActivity(PageMessage.class, nextActivity(PageMessage.class)).setup().get();
		ListView talks = page.findViewById(R.id.iv_sixin_photo);
		// Position 0 is the list header, so the single conversation sits at position 1, and that
		// is the index used below.
		waitFor(() -> talks.getAdapter().getCount() == 2); // header + 阿紫
		View row = talks.getAdapter().getView(1, null, talks);
		assertEquals("阿紫", text(row, R.id.sixin_page_name_textView));
		assertEquals("在，一起玩星海远征吧", text(row, R.id.sixin_page_name_textView1));
		// Clicking position 1 starts PageMessageDetail, which the next line picks up from the
		// started activities.
		talks.performItemClick(row, 1, 0);

		PageMessageDetail detail = Robolectric.buildActivity(PageMessageDetail.class, nextActivity(PageMessageDetail.class)).setup().get();
		ListView msgs = detail.findViewById(R.id.message_listview);
		// A count of 3 marks the conversation as loaded; as in the list, the message text is read
		// from position 1 rather than 0.
		waitFor(() -> msgs.getAdapter().getCount() == 3);
		assertEquals("在吗？", text(msgs.getAdapter().getView(1, null, msgs), R.id.sixin_page_name_textView1));

		detail.findViewById(R.id.siXinSendEditText).performClick();
		// The IntentForResult keeps the intent and request code of the reply page, so the same
		// intent can be handed back to detail once the reply is sent.
		IntentForResult reply = shadowOf(detail).getNextStartedActivityForResult();
		PageRate rate = Robolectric.buildActivity(PageRate.class, reply.intent).setup().get();
		((EditText) rate.findViewById(R.id.rate_et_opinion)).setText("好的，晚上见");
		rate.findViewById(R.id.btn_send).performClick();
		// The reply page finishing marks the send as done; only after that is the qSendMessage
		// record read.
		waitFor(rate::isFinishing);
		Map<String, Object> sent = server.received("qSendMessage").get(0);
		// beUserID 10002 is 阿紫, the other side of the conversation, not the sender.
		assertEquals("10002", sent.get("beUserID"));
		assertEquals("好的，晚上见", sent.get("content"));

		// M3: the reply page answers the request code it was started with, and the conversation reloads
		shadowOf(detail).receiveResult(reply.intent, shadowOf(rate).getResultCode(), null);
		// The reload grows the list from 3 to 4 rows, and the new last row at index 3 is the
		// reply, authored by 小虎.
		waitFor(() -> msgs.getAdapter().getCount() == 4);
		View last = msgs.getAdapter().getView(3, null, msgs);
		assertEquals("小虎", text(last, R.id.sixin_page_name_textView));
		assertEquals("好的，晚上见", text(last, R.id.sixin_page_name_textView1));

		// Pause then resume runs the main activity's resume path again; the conversation has now
		// been read, so the badge is expected to become GONE.
		mainCtl.pause().resume();
		waitFor(() -> badge.getVisibility() == View.GONE);
	}

	@Test
	public void loggedOutMessagingAsksForLoginFirst() throws Exception {
		IdianStoreActivity main = Robolectric.buildActivity(IdianStoreActivity.class).setup().get();
		main.findViewById(R.id.chakansixinButton).performClick();
		// While logged out, the message button leads to PageLogin instead of PageMessage.
		nextActivity(PageLogin.class);
		// Baseline number of list requests, used to show that the page opened below adds none
		// while logged out.
		int lists = server.received("doKuHuUserPrivateList").size();

		// PageMessage opened from the push notification while logged out
		PageMessage page = Robolectric.buildActivity(PageMessage.class).setup().get();
		IntentForResult ask = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(PageLogin.class.getName(), ask.intent.getComponent().getClassName());
		// A fixed pause gives any background request time to reach the server before the unchanged
		// count is asserted.
		Thread.sleep(200);
		assertEquals(lists, server.received("doKuHuUserPrivateList").size());
		login("小虎", "123456");
		// Hands RESULT_OK back for the same login intent; with a user now set, the page loads the
		// list, giving header plus one conversation.
		shadowOf(page).receiveResult(ask.intent, Activity.RESULT_OK, null);
		ListView talks = page.findViewById(R.id.iv_sixin_photo);
		waitFor(() -> talks.getAdapter().getCount() == 2);
	}
}
