/*
 * Shows the private-message thread between the local user and one other user, whose id comes from
 * the "USERID" intent extra. onCreate builds the header, loads the local user's avatar, and wires
 * a SiXinChatBasicList to that user's messages. Tapping the input field opens a reply page instead
 * of editing text here. The list is cleared and refreshed in two cases: the reply page returns
 * RESULT_OK, or a pushed message arrives whose "beUserID" matches the shown user. The broadcast
 * receiver is registered in onCreate and released in onDestroy.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldero.basic.SiXinChatBasicList;
import com.aldero.broadcast.ReceiveMessage;
import com.aldero.listener.IOnPersonPageClicListener;
import com.aldero.listener.IOnReceiveMessage;
import com.aldero.listener.IOnShowProgressListener;
import com.aldero.manager.UserManager;
import com.aldero.model.LocalUser;
import com.aldero.model.User;
import com.aldero.util.PageUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PageMessageDetail extends Activity implements                           
	IOnReceiveMessage, IOnShowProgressListener{

	private final static int SUCCESS_SEND = 2;
	// the reply page (PageUtil.jump2Reply) is started with request code 33
	private static final int REQUEST_CODE = 33;
	
	private static final int PROGRESS_DIALOG = 0;
	
	private Button btn_back;
	
	private String id = null;
	private String defaultKey = "";
	
	private DisplayImageOptions options;
	
	private SiXinChatBasicList sixinBasicList = null;
	
	private IOnPersonPageClicListener onClickListener = null;
	
	Activity activity = null;
	
	private TextView tv_title = null;
	
	private ReceiveMessage receiveMessage = null;
	
	User user = null;
	
	private View view = null;
	
	private ImageView imageView = null;
	
	private View editText = null;
	
	private ProgressDialog progressDialog = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		switch (requestCode) {
		case REQUEST_CODE:
			if(Activity.RESULT_OK == resultCode) { 
				if(null != sixinBasicList) {
					sixinBasicList.clearAndRefresh();
				}
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail_view);

		activity = this;
		
		receiveMessage = new ReceiveMessage();
		// onDestroy unregisters this same receiver object, so registration and release have to
		// stay paired.
		receiveMessage.registerReceiver(this);
		receiveMessage.setOnReceiveListener(this);
		
		Bundle bu = getIntent().getExtras();

		if (bu != null) {
			this.id = bu.getString("USERID");
		} else {
			// Without extras the id falls back to defaultKey, and that id is still used for the
			// user lookup below.
			this.id = this.defaultKey;
		}

		// The title, the reply click and onRecevieMessage all read this user, so each of them
		// depends on this lookup returning one.
		user = UserManager.getIns().getUser(id);

		// The empty-URI image and the loading placeholder are both defaulticon, and loaded images
		// are cached in memory and on disc.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.defaulticon).showStubImage(R.drawable.defaulticon).cacheInMemory().cacheOnDisc().build();

		view = this.findViewById(R.id.view);

		if (null == sixinBasicList) {
			sixinBasicList = new SiXinChatBasicList();
		}

		imageView = (ImageView) view.findViewById(R.id.siXinSendMessageImageView);

		ImageLoader.getInstance().displayImage(LocalUser.getIns().getUserMyself().getIconUrl(), imageView, options);

		// Head
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("与 " + user.getName() + " 的私信");

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		editText = view.findViewById(R.id.siXinSendEditText);
		editText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PageUtil.jump2Reply(activity, user.getId(), user.getName());
			}
		});

		// The list and its message manager are both taken from the local user's data for this same
		// user, so they stay in step. The manager is set first: initListView starts the load that
		// reads it.
		sixinBasicList.setMessageManager(LocalUser.getIns().getUserMyself().getMessageManager(user));

		sixinBasicList.initListView(activity, view, R.id.message_listview, LocalUser.getIns().getUserMyself()
				.getMessages(user), onClickListener);

		sixinBasicList.setiOnShowProgressListener(this);
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case PROGRESS_DIALOG:
			// A spinner that the user can't dismiss. After the first showDialog for this id, the
			// Activity keeps the dialog, and progressDialog also holds it.
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("接收消息中");
			dialog = progressDialog;
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The field is nulled after unregistering so that the released receiver isn't used again.
		receiveMessage.unregisterReceiver(this);
		receiveMessage = null;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRecevieMessage(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (null != bundle) {
			try {
				// The push payload is a JSON string and only its "beUserID" field is read. A
				// refresh happens only when that value equals the shown user's id, so messages for
				// other threads leave this list untouched.
				String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
				JSONObject object = new JSONObject(message);
				String beUserId = object.getString("beUserID");
				if(user.getId() != null && user.getId().equals(beUserId)) {
					// Update
					if(null != sixinBasicList) {
						sixinBasicList.clearAndRefresh();
					}
				}
				
			} catch (JSONException e) {
				// A malformed payload, or one without "beUserID", is logged and otherwise ignored.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onShowProgress(boolean isShow) {
	}
}
