/*
 * Fills mList from the phone's contacts provider and shows it through ContactAdapter in a
 * pull-to-refresh list. The adapter is given mList once in onCreate, so readContacts clears and
 * refills that same list and then notifies the adapter. The whole read runs on the main thread,
 * both at start and on each pull.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aldero.adapter.ContactAdapter;
import com.aldero.list.ContactListView;
import com.aldero.listener.IOnRefreshListener;
import com.aldero.model.BaseObject;
import com.aldero.model.Contact;

import java.util.ArrayList;

/**
 * 邀请好友：lists the phone book's numbers through ContactAdapter, and a row opens
 * PageContactDetail. No request matches the phone book with users on the server, so every entry
 * keeps relation 0 (invite). Pulling the list down reads the phone book again.
 */
public class PageContact extends Activity implements IOnRefreshListener {

	private Button btn_back;
	private TextView tv_title;

	ContactListView mListView;
	private ContactAdapter mAdapter;

	ArrayList<BaseObject> mList = new ArrayList<BaseObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_contact);

		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		mListView = (ContactListView) findViewById(R.id.lv_contact);

		tv_title.setText("邀请好友");
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mAdapter = new ContactAdapter(this, new Handler());
		mAdapter.setDataList(mList);
		mListView.setAdapter(mAdapter);
		// The whole phone book is read at once, so there is nothing more to load.
		mListView.removeFootView();
		mListView.setOnRefreshListener(this);

		readContacts();
	}

	@Override
	public void OnRefresh() {
		readContacts();
		// The read completes synchronously before this call, so the refresh header closes only
		// after the new rows are in place.
		mListView.onRefreshComplete();
	}

	/**
	 * 读取手机通讯录。A number saved twice under the same name (for example by two accounts) is
	 * listed once, as Contact.equals compares name and number.
	 */
	private void readContacts() {
		mList.clear();
		// Rows come sorted by display name and are read by index in projection order: 0 contact
		// id, 1 name, 2 number.
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER },
				null, null, Phone.DISPLAY_NAME + " ASC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String number = cursor.getString(2);
				// A row without a number cannot be invited and is dropped; a row without a name
				// shows its number as the name.
				if (number == null) {
					continue;
				}
				String name = cursor.getString(1);
				if (name == null) {
					name = number;
				}
				Contact contact = new Contact();
				contact.setId(cursor.getString(0));
				contact.setName(name);
				contact.setPhoneBookName(name);
				contact.setPhoneNum(number);
				contact.setRelation(Contact.RELATION_NORMAL);
				// Each row is checked against all rows kept so far, so one contact with two
				// different numbers still gives two rows.
				if (!mList.contains(contact)) {
					mList.add(contact);
				}
			}
			cursor.close();
		}
		mAdapter.notifyDataSetChanged();
	}
}
