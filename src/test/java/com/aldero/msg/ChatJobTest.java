/*
 * Drives the chat screens with Robolectric against the test server from ServerTestBase. A
 * logged-in user opens a conversation from PageMsg's list and sends a text that starts with a
 * face. The user then sends an album photo that passes through PagePhotoDisplay, and the test
 * checks what the server received, what MessageService stored and what the rows show. The other
 * tests open PageChat directly with a User under "common_base_object" to cover album names in
 * capitals, camera output, and incoming broadcasts. waitFor is used wherever the screens finish
 * their work off the test's thread.
 */
package com.aldero.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.aldero.ServerTestBase;
import com.aldero.cache.MessageService;
import com.aldero.coolhu.PageChat;
import com.aldero.coolhu.PageMsg;
import com.aldero.coolhu.PagePhotoDisplay;
import com.aldero.data.Data;
import com.aldero.model.MessageItem;
import com.aldero.model.MessageType;
import com.aldero.model.User;
import com.dradelin.koohoo.R;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Local chat from PageMsg: a text with a face and a photo sent, stored and shown. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest extends ServerTestBase {

	/**
	 * Reads the messages MessageService keeps between two user ids. Callers poll it through
	 * waitFor, because a send is stored only some time after the click that made it.
	 */
	private static List<MessageItem> stored(Activity a, String me, String other) {
		return MessageService.getInstance(a).getMessageItems(me, other);
	}

	@Test
	public void sendsATextWithAFaceAndAPhoto() throws Exception {
		login("小虎", "123456");
		PageMsg msgs = Robolectric.buildActivity(PageMsg.class).setup().get();
		ListView rows = msgs.findViewById(R.id.listviewDM);
		waitFor(() -> rows.getAdapter().getCount() == 1); // from the server, as the local store is empty
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("阿紫", text(row, R.id.tvChatName));
		row.performClick();
		waitFor(() -> shadowOf(msgs).peekNextStartedActivityForResult() != null); // -986 comes from a thread
		IntentForResult open = shadowOf(msgs).getNextStartedActivityForResult();
		// Robolectric only records the start, so the recorded intent is replayed into a fresh
		// PageChat; that intent is the only link from the list row to the opened chat.
		PageChat chat = Robolectric.buildActivity(PageChat.class, open.intent).setup().get();
		ListView lv = chat.findViewById(R.id.lvMsg);
		// The conversation starts with one message, the one whose row the list showed.
		assertEquals(1, lv.getAdapter().getCount());

		GridView faces = chat.findViewById(R.id.scrollLayout).findViewById(R.id.gridView1);
		// The face grid's adapter holds 21 faces.
		assertEquals(21, faces.getAdapter().getCount());
		// Clicking face 0 puts its character into the input, so the text sent next starts with
		// that character and then the typed words.
		faces.performItemClick(null, 0, 0);
		((EditText) chat.findViewById(R.id.etMsg)).getText().append("晚上见");
		chat.findViewById(R.id.btnSend).performClick();
		waitFor(() -> server.received("qSendMessage").size() == 1);
		assertEquals("\uE40B晚上见", server.received("qSendMessage").get(0).get("content"));

		Uri photo = photo("p.jpg");
		chat.findViewById(R.id.imgPhotoAlbum).performClick();
		IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
		// The album pick is played back as a RESULT_OK whose data is the photo Uri; PageChat
		// answers it by starting PagePhotoDisplay for that photo.
		shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo));
		IntentForResult show = shadowOf(chat).getNextStartedActivityForResult();
		PagePhotoDisplay display = Robolectric.buildActivity(PagePhotoDisplay.class, show.intent).setup().get();
		display.findViewById(R.id.btnRotateLeft).performClick();
		display.findViewById(R.id.btnFinish).performClick();
		// The display's own result code is handed back, and that result is what makes PageChat
		// send the photo.
		shadowOf(chat).receiveResult(show.intent, shadowOf(display).getResultCode(), null);
		waitFor(() -> server.received("qSendMessage").size() == 2);
		// The photo field holds the image itself as a long string rather than a short name, hence
		// more than 100 characters.
		assertTrue(((String) server.received("qSendMessage").get(1).get("photo")).length() > 100);

		// Three stored messages means the earlier one plus both sends. Index 1 is the text and
		// index 2 the photo.
		waitFor(() -> stored(chat, "10001", "10002").size() == 3);
		List<MessageItem> all = stored(chat, "10001", "10002");
		assertTrue(all.get(1).isSend() && all.get(2).isSend());
		assertEquals(MessageType.MSG_PIC, all.get(2).getMsgType());
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("\uE40B晚上见", text(lv.getAdapter().getView(1, null, lv), R.id.tv_chatcontent));

		// back in the list, the conversation shows its newest message
		shadowOf(msgs).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
		// After the chat closes, the list row's newest-message text turns into the picture label.
		waitFor(() -> text(rows.getAdapter().getView(0, null, rows), R.id.tvMessageNewMsg).equals("[图片]"));
	}

	/** 小虎 logged in, in a chat with 阿紫 as her page opens it. */
	private static PageChat chatWithAzi() throws Exception {
		login("小虎", "123456");
		User azi = new User();
		azi.setId("10002");
		// The chat is opened straight from an intent, and the User carries only an id.
		return Robolectric.buildActivity(PageChat.class, new Intent().putExtra("common_base_object", azi)).setup().get();
	}

	@Test
	public void takesAnAlbumPhotoNamedInCapitals() throws Exception {
		PageChat chat = chatWithAzi();
		chat.findViewById(R.id.imgPhotoAlbum).performClick();
		IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
		// The file name ends in ".JPG", and an upper-case extension must still be taken as a
		// picture that goes on to PagePhotoDisplay.
		shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo("IMG_0001.JPG")));
		assertEquals(PagePhotoDisplay.class.getName(), shadowOf(chat).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void theCameraWritesThePhotoThroughTheAppsOwnProvider() throws Exception {
		PageChat chat = chatWithAzi();
		chat.findViewById(R.id.imgTakePhoto).performClick();
		IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
		// The camera is told where to write through EXTRA_OUTPUT, and that target must be a
		// content Uri rather than a file path.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", output.getScheme());
		try (OutputStream out = chat.getContentResolver().openOutputStream(output)) {
			// Writes a 64x48 JPEG through the content resolver, as a camera app would.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult show = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(PagePhotoDisplay.class.getName(), show.intent.getComponent().getClassName());
		// The display intent's path points to a file that is not empty, so the bytes written
		// through the content Uri reached that file.
		assertTrue(new File(show.intent.getData().getPath()).length() > 0);
	}

	@Test
	public void showsOnlyItsOwnIncomingMessagesAndDeletesOnLongPress() throws Exception {
		login("阿紫", "123456");
		User wang = new User();
		wang.setId(String.valueOf(10003)); // a distinct String, as after parcelling
		wang.setName("老王");
		PageChat chat = Robolectric.buildActivity(PageChat.class, new Intent().putExtra("common_base_object", wang)).setup().get();
		ListView lv = chat.findViewById(R.id.lvMsg);
		int before = lv.getAdapter().getCount();
		ArrayList<MessageItem> items = new ArrayList<>();
		// Two incoming items are made: one from 10003, the open conversation, and one from 10001,
		// which must not appear in this chat.
		for (String from : new String[] { "10003", "10001" }) {
			MessageItem item = new MessageItem();
			// The messages get ids 900 and 901, from the list's size as each item is added.
			item.setMessageId(900 + items.size());
			item.setOtherUserid(from);
			item.setContent("来自" + from);
			items.add(item);
		}
		chat.sendBroadcast(new Intent(Data.ACTION_RECEIVE_MESSAGE).putExtra("common_base_object", items));
		// The count must grow by exactly one; the item from 10001 is dropped.
		waitFor(() -> lv.getAdapter().getCount() == before + 1);
		View row = lv.getAdapter().getView(before, null, lv);
		assertEquals("来自10003", text(row, R.id.tv_chatcontent));
		// The shown message is also stored, under the logged-in user 10002 and the other user
		// 10003.
		assertEquals(before + 1, stored(chat, "10002", "10003").size());

		row.findViewById(R.id.tv_chatcontent).performLongClick();
		// The long press posts its menu to the main looper, which must run before the dialog
		// exists.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(menu).clickOnItem(1); // 删除
		// Deleting removes the row from the list and the message from the store, back to the
		// starting count.
		assertEquals(before, lv.getAdapter().getCount());
		assertEquals(before, stored(chat, "10002", "10003").size());
	}
}
