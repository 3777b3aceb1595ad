/*
 * Registers a fake address-book provider under ContactsContract's authority so PageContact reads
 * its rows. The test then checks the list, opens one entry in PageContactDetail and follows its
 * action button to the SMS invite intent. Each screen is built from the intent the previous one
 * started, read from that activity's shadow.
 */
package com.aldero.msg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.aldero.ServerTestBase;
import com.aldero.coolhu.PageContact;
import com.aldero.coolhu.PageContactDetail;
import com.dradelin.koohoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

/** The phone book's entries, one opened, invited by SMS. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobTest extends ServerTestBase {

	/** The phone's address book: one number saved twice, one without a name. */
	public static class PhoneBook extends ContentProvider {
		/**
		 * Values are placed in the order of the requested projection, taken to be id, name and
		 * number; a projection of any other width makes addRow throw.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(projection);
			// Two rows share a number, and the list below shows 2 entries from these 3 rows, so
			// the duplicate must collapse.
			c.addRow(new Object[] { "1", "李雷", "13900000002" });
			c.addRow(new Object[] { "2", "李雷", "13900000002" });
			// With a null name, the list shows the number in the name field.
			c.addRow(new Object[] { "3", null, "13800000001" });
			return c;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void invitesAPhoneBookEntryBySms() throws Exception {
		login("小虎", "123456");
		// The provider must be registered before the page is built, because the page reads
		// contacts during setup.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new PhoneBook());

		PageContact page = Robolectric.buildActivity(PageContact.class).setup().get();
		ListView list = page.findViewById(R.id.lv_contact);
		int header = list.getHeaderViewsCount();
		// Header and footer views are left out of the count, leaving the 2 entries that remain
		// once the duplicate collapses.
		assertEquals(2, list.getAdapter().getCount() - header - list.getFooterViewsCount());
		// The nameless entry comes second, at header + 1, and shows its number and the invite
		// label.
		android.view.View row = list.getAdapter().getView(header + 1, null, list);
		assertEquals("13800000001", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("邀請", ((TextView) row.findViewById(R.id.tv_str)).getText().toString());
		row = list.getAdapter().getView(header, null, list);
		// Clicking the first entry opens its detail page with that number.
		row.performClick();

		Intent open = shadowOf(page).getNextStartedActivity();
		PageContactDetail detail = Robolectric.buildActivity(PageContactDetail.class, open).setup().get();
		assertEquals("13900000002", ((TextView) detail.findViewById(R.id.tv_phone_num)).getText().toString());
		detail.findViewById(R.id.btn_action).performClick();
		// The invite is an ACTION_SENDTO intent to an smsto uri, with the message, which names the
		// logged-in user, in the sms_body extra.
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900000002", sms.getDataString());
		assertEquals("我是小虎，在酷虎游戏等你，快来一起玩吧！", sms.getStringExtra("sms_body"));
	}
}
