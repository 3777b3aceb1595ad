/*
 * Shows one Contact passed as a serializable extra and drives a single action button from its
 * relation. setActionText picks the label and the click handler picks the action from the same
 * relation value, so the two must change together. After a successful follow, the local Contact
 * becomes a friend and the label refreshes, so the next click opens a private message. The follow
 * request runs on the shared ThreadPool executor, and its result is handled on the main thread.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldero.constants.AlderoApplication;
import com.aldero.model.Contact;
import com.aldero.model.LocalUser;
import com.aldero.thread.ThreadPool;
import com.aldero.util.HttpTool;
import com.aldero.util.Logger;
import com.aldero.util.PageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One phone-book contact (extra "contact_detail"). The button acts by relation, with the labels
 * of ContactAdapter: 0 invites by SMS, 1 follows the user (doFollowing), any other value opens a
 * private message to the user.
 */
public class PageContactDetail extends Activity {
	private static final String TAG = "PageContactDetail";

	private Button btn_back;
	private TextView tv_title;
	private ImageView iv_icon;
	private TextView tv_name;
	private TextView tv_phone_book_name;
	private TextView tv_phone_num;
	private Button btn_action;

	Contact contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_contact_detail);

		// The extra must be present, because every view setup below reads contact without a null
		// check.
		contact = (Contact) getIntent().getSerializableExtra("contact_detail");

		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone_book_name = (TextView) findViewById(R.id.tv_phone_book_name);
		tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
		btn_action = (Button) findViewById(R.id.btn_action);

		tv_title.setText(contact.getPhoneBookName());
		tv_name.setText(contact.getName());
		tv_phone_book_name.setText(contact.getPhoneBookName());
		tv_phone_num.setText(contact.getPhoneNum());
		ImageLoader.getInstance().displayImage(contact.getIconUrl(), iv_icon,
				AlderoApplication.getOptionsNoLoadBg());

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any relation other than normal or add, including friend, falls to the chat
				// branch with the contact's user id and name.
				if (contact.getRelation() == Contact.RELATION_NORMAL) {
					invite();
				} else if (contact.getRelation() == Contact.RELATION_ADD) {
					follow();
				} else {
					PageUtil.jump2Reply(PageContactDetail.this, contact.getUserID(),
							contact.getName());
				}
			}
		});
		setActionText();
	}

	private void setActionText() {
		if (contact.getRelation() == Contact.RELATION_NORMAL) {
			btn_action.setText("邀請");
		} else if (contact.getRelation() == Contact.RELATION_ADD) {
			btn_action.setText("添加");
		} else {
			btn_action.setText("聊天");
		}
	}

	/**
	 * 短信邀请：the SMS app opens with the number and the same text as the share button of the
	 * main screen.
	 */
	private void invite() {
		// When logged in, the text is share_first, then the user's name, then share_description;
		// otherwise it is share_default.
		String text = LocalUser.isLogin() ? getString(R.string.share_first)
				+ LocalUser.getIns().getUserMyself().getName()
				+ getString(R.string.share_description)
				: getString(R.string.share_default);
		// The smsto scheme prefills the recipient and sms_body prefills the text in the messaging
		// app the intent opens.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
				+ contact.getPhoneNum()));
		intent.putExtra("sms_body", text);
		startActivity(intent);
	}

	/**
	 * 关注：100 means not logged in and opens the login page; 1 makes the contact a friend, so the
	 * button turns to chat.
	 */
	private void follow() {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				try {
					// Any exception becomes 0, which leads to the failure toast, as does every
					// code other than 100 and 1.
					return HttpTool.following(contact.getUserID());
				} catch (Exception e) {
					Logger.getInstance().e(TAG, e);
					return 0;
				}
			}

			@Override
			protected void onPostExecute(Integer code) {
				// onPostExecute runs on the main thread, so the relation and the button label can
				// be changed here directly.
				if (code == 100) {
					PageUtil.jump2Login(PageContactDetail.this);
				} else if (code == 1) {
					// The relation is updated before setActionText so the label reads the new
					// value.
					contact.setRelation(Contact.RELATION_FRIEND);
					setActionText();
					Toast.makeText(PageContactDetail.this, "关注成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PageContactDetail.this, "关注失败", Toast.LENGTH_SHORT).show();
				}
			}
		}.executeOnExecutor(ThreadPool.getExecutor());
	}
}
