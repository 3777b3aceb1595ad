/*
 * Runs a one-to-one chat screen with the user passed in the "common_base_object" intent extra.
 * Messages stored for that pair of user ids are loaded into mMsgItems, which ChatMsgAdapter shows
 * in m_lvMsg. Typed text and chosen photos become new MessageItems appended to the same list, and
 * each is then posted to mHandler with what -991. A broadcast receiver adds incoming messages for
 * this user, saves them and posts -988. Photos go album or camera, then PagePhotoDisplay, then
 * back through the "bitmap_data" cache entry into sendPhoto; the face and expand panels below the
 * input are toggled so that at most one is shown.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aldero.adapter.ChatMsgAdapter;
import com.aldero.adapter.FaceAdapter;
import com.aldero.cache.CacheHandler;
import com.aldero.cache.MessageService;
import com.aldero.customview.MessagePullToRefreshListView;
import com.aldero.customview.ResizeRelativeLayout;
import com.aldero.customview.ScrollLayout;
import com.aldero.data.Data;
import com.aldero.model.CacheObject;
import com.aldero.model.ChatExpand;
import com.aldero.model.LocalUser;
import com.aldero.model.MessageItem;
import com.aldero.model.MessageSource;
import com.aldero.model.MessageType;
import com.aldero.model.User;
import com.aldero.util.Logger;
import com.aldero.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PageChat extends Activity  {
	private static final String LOG_TAG = "ChatActivity";

	/**
	 * onActivityResult reads the extra msg_resend_option for this request: 0 resends curDelMsg, 1
	 * deletes it, anything else does nothing.
	 */
	private final static int REQUEST_RESEND_OPTIONS = 8;
	private final static int REQUEST_MEET_INVITE_CODE = 4;

	/**
	 * Album and camera results both open PagePhotoDisplay under REQUEST_SET_PHOTO, whose result
	 * then sends the photo.
	 */
	private final static int REQUEST_PHOTO_ALBUM = 1;
	private final static int REQUEST_TAKE_PHOTO = 0;

	private final static int REQUEST_SET_PHOTO = 5;
	/**
	 * Private file in the app's files directory: created empty before the camera starts and read
	 * back when the camera returns.
	 */
	private static final String PHOTO_NAME = "temp_photo.jpg";

	/**
	 * onCreateDialog builds a copy-and-delete menu for this id and a delete-only menu for
	 * DIALOG_MSG_UNTEXT_HANDLE.
	 */
	private static final int DIALOG_MSG_TEXT_HANDLE = 4;

	private static final int DIALOG_MSG_UNTEXT_HANDLE = 5;

	private static final int DIALOG_MSG_MEET_INVITE_HANDLE = 6;

	private static final int DIALOG_MSG_RESEND = 7;

	/**
	 * inputHandler acts only when msg.arg1 equals SMALLER.
	 */
	private final static int SMALLER = 3;
	private final static int BIGGER = 2;

	private Button m_btnSend;
	private Button m_btnExpand;// 扩展功能按钮

	private Button m_btnFace;// 表情按钮

	MessagePullToRefreshListView m_lvMsg;

	private RelativeLayout m_rlExpand;
	LinearLayout m_lyExpand;
	EditText m_etMsg;

	/** 表情盒子使用的控件 start */
	RelativeLayout m_rlFace;

	// UI
	private View m_faceView1 = null;
	private View m_faceView2 = null;
	private View m_faceView3 = null;
	private View m_faceView4 = null;
	private View m_faceView5 = null;

	GridView m_gridFace1 = null;
	GridView m_gridFace2 = null;
	GridView m_gridFace3 = null;
	GridView m_gridFace4 = null;
	GridView m_gridFace5 = null;

	private ImageView m_ivPageIndicator1 = null;
	private ImageView m_ivPageIndicator2 = null;
	private ImageView m_ivPageIndicator3 = null;
	private ImageView m_ivPageIndicator4 = null;

	private ImageView m_ivPageIndicator5 = null;

	private ScrollLayout m_scrollLayout = null;
	private ImageView m_ivMeet = null;
	private ImageView m_ivTakePhoto = null;

	private ImageView m_ivPhotoAlbum = null;
	private ResizeRelativeLayout m_rlBottom = null;
	private ImageView m_ivNew = null;

	private ResizeRelativeLayout m_rootLayout;

	private FaceAdapter faceAdapter1 = null;
	private FaceAdapter faceAdapter2 = null;
	private FaceAdapter faceAdapter3 = null;
	private FaceAdapter faceAdapter4 = null;

	private FaceAdapter faceAdapter5 = null;

	List imageList1 = new ArrayList();
	List imageList2 = new ArrayList();
	List imageList3 = new ArrayList();
	List imageList4 = new ArrayList();
	List imageList5 = new ArrayList();

	/**
	 * Backing list of mChatAdapter; it is changed on the UI thread and each change is followed by
	 * notifyDataSetChanged.
	 */
	ArrayList mMsgItems = new ArrayList();

	ChatMsgAdapter mChatAdapter;
	private List mChatExpands = null;
	private InputMethodManager mInputMethodManager = null;

	private LayoutInflater inflater = null;
	private boolean mHasMore = true;

	private ClipboardManager mClipboardManager = null;

	private boolean mIsOpenPage = false;
	private SharedPreferences mSharedPreferences;
	private boolean isFromPush = false;
	/**
	 * Message acted on by the long-press dialogs and the resend-options result; it must be set
	 * before either runs.
	 */
	MessageItem curDelMsg;

	/**
	 * Built in onCreate around LocalCallBack and also given to ChatMsgAdapter; this class posts
	 * the codes -991 (with the outgoing item in obj), -989, -993 and -988 to it.
	 */
	Handler mHandler;

	MessageService mMsgService;

	private BroadcastReceiver mBroadcastReceiver;

	/** 当前chat用户 */
	User targetUser;

	/**
	 * Detached while the input is cleared after sending, so clearing the text does not reach it.
	 */
	MyTextWatcher mTextWatcher;

	// Hides the face and expand panels when the input area shrinks
	private Handler inputHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Any arg1 other than SMALLER is ignored.
			switch (msg.arg1) {
			case SMALLER:
				m_rlFace.setVisibility(View.GONE);
				m_lyExpand.setVisibility(View.GONE);
				mChatAdapter.notifyDataSetChanged();
				// Selecting index getCount(), one past the last row, scrolls the list to its
				// newest message.
				m_lvMsg.setSelection(mChatAdapter.getCount());
				break;
			}
		};
	};

	/**
	 * 初始化扩展栏的功能
	 */
	final void chatExpandClick(int position) {
		// Positions follow the order of mChatExpands in onCreate: 0 is the album, 1 the camera,
		// and other values do nothing.
		switch (position) {
		case 0:// 照片
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, REQUEST_PHOTO_ALBUM);
			break;
		case 1:// 拍照
			FileOutputStream fs = null;
			try {
				// Opening in MODE_PRIVATE and closing at once creates or empties the file so
				// getFileStreamPath names an existing file; failures are only printed and the
				// camera still starts.
				fs = openFileOutput(PHOTO_NAME, Context.MODE_PRIVATE);
				fs.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			File file = getFileStreamPath(PHOTO_NAME);
			Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the private file through this app's FileProvider.
			Uri output = FileProvider.getUriForFile(this, "com.dradelin.koohoo.fileprovider", file);
			mIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
			// The content URI points into private storage, so each activity able to take the
			// capture intent gets write permission on it first.
			for (ResolveInfo camera : getPackageManager().queryIntentActivities(mIntent, 0)) {
				grantUriPermission(camera.activityInfo.packageName, output, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
			startActivityForResult(mIntent, REQUEST_TAKE_PHOTO);
			break;
		}
	}

	/**
	 * Matches by id and removes only the first match, from both the list and MessageService; with
	 * no match nothing is deleted anywhere.
	 */
	private void delMessage(MessageItem item) {
		int size = mMsgItems.size();
		for (int i = 0; i < size; i++) {
			if (item.id != ((MessageItem) mMsgItems.get(i)).id)
				continue;
			mMsgItems.remove(i);
			mMsgService.deleteMessageItem(item);
			mChatAdapter.notifyDataSetChanged();
			break;
		}
	}

	final void doShowExpand() {

		// Setting VISIBLE then GONE always leaves the face panel hidden, so only the expand panel
		// toggles.
		m_rlFace.setVisibility(View.VISIBLE);
		m_rlFace.setVisibility(View.GONE);
		if (m_lyExpand.getVisibility() == View.GONE) {
			m_lyExpand.setVisibility(View.VISIBLE);
		} else
			m_lyExpand.setVisibility(View.GONE);
	}

	final void doShowFace() {
		// Likewise this always hides the expand panel before the face panel toggles.
		m_lyExpand.setVisibility(View.VISIBLE);
		m_lyExpand.setVisibility(View.GONE);
		if (m_rlFace.getVisibility() == View.VISIBLE)
			m_rlFace.setVisibility(View.GONE);
		else
			m_rlFace.setVisibility(View.VISIBLE);
	}

	// 表情按资源名取，同 PageRate：第1页 f100-f119，第2-5页 fN01-fN20，每页第21格是删除键
	private void initFaceRes() {
		// Page 0 uses num 0 to 19 (i=0 gives "f100", i=19 gives "f119"); pages 1 to 4 use num 1 to
		// 20 (page 1, i=0 gives "f201", i=19 gives "f220"). A missing field is printed and
		// skipped, which shifts later faces up one cell.
		List[] imageLists = { imageList1, imageList2, imageList3, imageList4, imageList5 };
		for (int page = 0; page < imageLists.length; page++) {
			for (int i = 0; i < 20; i++) {
				int num = page == 0 ? i : i + 1;
				try {
					imageLists[page].add(R.drawable.class.getField("f" + (page + 1) + (num <= 9 ? "0" : "") + num)
							.getInt(null));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The delete key is appended last, so it is the 21st cell when all 20 faces resolve.
			imageLists[page].add(R.drawable.emotion_del_normal);
		}
	}

	/**
	 * Looks up the item by id; if found it is moved to the end with a fresh time and sending
	 * state, and the list scrolls to it. The -991 message is posted even when no match is found.
	 */
	private void resendMeesage(MessageItem obj) {
		int size = mMsgItems.size();
		int index = -1;

		for (int i = 0; i < size; i++) {
			if (((MessageItem) mMsgItems.get(i)).id != obj.id)
				continue;

			index = i;
			break;
		}

		if (index >= 0) {
			// Time is kept in whole seconds: for example 12,345 ms becomes 12.
			obj.setTime(System.currentTimeMillis() / 1000l);
			mMsgItems.remove(index);
			mMsgItems.add(obj);
			obj.setSend(true);
			obj.setSending(true);
			obj.setTimeStr(null);
			mChatAdapter.notifyDataSetChanged();
			m_lvMsg.setSelection(mChatAdapter.getCount());
		}

		Message msg = new Message();
		msg.obj = obj;
		msg.what = -991;
		mHandler.sendMessage(msg);
	}

	/**
	 * Builds a text item from the input and appends it to mMsgItems at once; the handler, created
	 * on the calling UI thread, runs the refresh, clear and -991 post on a later turn of the
	 * message loop.
	 */
	final void sendMessage() {
		String content = m_etMsg.getText().toString();
		final MessageItem item = new MessageItem();

		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				mChatAdapter.notifyDataSetChanged();
				m_lvMsg.setSelection(mChatAdapter.getCount());
				// The watcher is removed before setText("") and added back afterwards.
				m_etMsg.removeTextChangedListener(mTextWatcher);
				m_etMsg.setText("");
				m_etMsg.addTextChangedListener(mTextWatcher);

				Message msg_ = new Message();
				msg_.obj = item;
				msg_.what = -991;
				mHandler.sendMessage(msg_);
			}

		};
		item.setMessageId(-1.0);
		item.setMsgSource(MessageSource.SELF);
		item.setTime(System.currentTimeMillis() / 1000);
		item.setOtherUsername(targetUser.getName());
		item.setMsgType(MessageType.MSG_TEXT);
		item.setCurrentUserid(LocalUser.getIns().getUserID());
		item.setOtherUserid(targetUser.getId());
		item.setOtherPortraitUrl(targetUser.getIconUrl());
		item.setContent(content);
		item.setSending(true);
		mMsgItems.add(item);
		// Called after each change to mMsgItems, as everywhere else in this class that adds items.
		Util.setMsgsimeStatus(mMsgItems);
		handler.sendEmptyMessage(1);
	}

	// 发送图片
	private void sendPhoto(final Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		final MessageItem item = new MessageItem();

		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// mMsgItems is the list's own data, so the item joins it here on the UI thread.
				mMsgItems.add(item);
				Util.setMsgsimeStatus(mMsgItems);
				mChatAdapter.notifyDataSetChanged();
				m_lvMsg.setSelection(mChatAdapter.getCount());

				Message msg_ = new Message();
				msg_.obj = item;
				msg_.what = -991;
				mHandler.sendMessage(msg_);
			}
		};
		new Thread() {

			@Override
			public void run() {
				// The current time in milliseconds, as a string, serves as the cache key, the
				// photo key and both photo URLs.
				String key = String.valueOf(System.currentTimeMillis());
				item.setMessageId(-1.0);
				item.setMsgSource(MessageSource.SELF);
				item.setTime(System.currentTimeMillis() / 1000);
				item.setOtherUsername(targetUser.getName());
				item.setMsgType(MessageType.MSG_PIC);
				item.setCurrentUserid(LocalUser.getIns().getUserID());
				// 对方的用户我们也带过来
				item.setOtherUserid(targetUser.getId());

				item.setPhotoKey(key);

				item.setOtherPortraitUrl(targetUser.getIconUrl());
				item.setSendPhotoUrlL(key);
				item.setSendPhotoUrlS(key);
				item.setSending(true);

				// Caching happens before the UI message is sent, so the bitmap is in the cache
				// before the item joins mMsgItems.
				CacheHandler.getInstance().setLocalResource(key, bitmap, true,
						true);
				handler.sendEmptyMessage(1);
			}
		}.start();

	}

	/**
	 * Sends the bitmap that PagePhotoDisplay left in the cache under "bitmap_data"; if the entry
	 * or its bitmap is missing, nothing is sent.
	 */
	private void setPicToView() {
		CacheObject obj = CacheHandler.getInstance().getCache(
				"bitmap_data");
		if (obj != null) {
			Bitmap bitmap = obj.getBitmap();
			if (bitmap != null) {
				sendPhoto(bitmap);
			}
		}

	}

	/**
	 * Hides the soft keyboard first and posts -989 only after 100 ms; showFace does the same with
	 * -993 after 200 ms.
	 */
	final void showExpand() {

		Util.hideSoftInput(PageChat.this, PageChat.this);
		Logger.getInstance().d(LOG_TAG, "showExpand");
		mHandler.sendEmptyMessageDelayed(-989, 100l);
	}

	final void showFace() {
		Util.hideSoftInput(PageChat.this, PageChat.this);
		mHandler.sendEmptyMessageDelayed(-993, 200l);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK is handled, and super.onActivityResult runs only in that case.
		if (Activity.RESULT_OK == resultCode) {
			Uri uri = null;
			switch (requestCode) {
			case REQUEST_TAKE_PHOTO:
				// EXTRA_OUTPUT was set when the camera started, so the photo is read from the
				// private file, not from the returned intent.
				uri = Uri.fromFile(getFileStreamPath(PHOTO_NAME));
				if (uri != null && Util.isImgFormatSupported(this, uri)) {
					Intent intent = new Intent();
					intent.setData(uri);
					intent.setClass(this, PagePhotoDisplay.class);
					startActivityForResult(intent, REQUEST_SET_PHOTO);
				}

				break;

			case REQUEST_PHOTO_ALBUM:
				if (data != null) {
					if (data.getData() != null) {
						uri = data.getData();
					} else {
						// With no data URI, the intent's action string is parsed as the image URI.
						uri = Uri.parse(data.getAction());
					}
					if (uri != null && Util.isImgFormatSupported(this, uri)) {
						Intent intent = new Intent();
						intent.setData(uri);
						intent.setClass(this, PagePhotoDisplay.class);
						data.setClass(this, PagePhotoDisplay.class);
						startActivityForResult(intent, REQUEST_SET_PHOTO);
					}
				}
				break;
			case REQUEST_SET_PHOTO:
				setPicToView();
				break;

			case REQUEST_RESEND_OPTIONS:
				if (null != data) {
					// -1 is the default when the extra is absent, and it matches neither branch.
					int index = data.getIntExtra("msg_resend_option", -1);
					if (index == 0) {
						resendMeesage(curDelMsg);

					} else if (index == 1) {
						delMessage(curDelMsg);
					}
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// targetUser must be in the intent: onCreate calls getId on it while loading history, so a
		// missing extra throws there.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_chat);

		inflater = LayoutInflater.from(this);
		m_btnSend = (Button) findViewById(R.id.btnSend);
		m_lvMsg = (MessagePullToRefreshListView) findViewById(R.id.lvMsg);

		m_etMsg = (EditText) findViewById(R.id.etMsg);
		m_rlExpand = (RelativeLayout) findViewById(R.id.rlExpand);
		m_lyExpand = (LinearLayout) findViewById(R.id.lyExpand);
		m_btnExpand = (Button) findViewById(R.id.btnExpand);
		m_btnFace = (Button) findViewById(R.id.btnFace);
		m_rlFace = (RelativeLayout) findViewById(R.id.rlFace);

		m_rootLayout = (ResizeRelativeLayout) findViewById(R.id.rlRoot);

		m_faceView1 = inflater.inflate(R.layout.facechild, null);
		m_faceView2 = inflater.inflate(R.layout.facechild, null);
		m_faceView3 = inflater.inflate(R.layout.facechild, null);
		m_faceView4 = inflater.inflate(R.layout.facechild, null);

		m_faceView5 = inflater.inflate(R.layout.facechild, null);
		m_gridFace1 = (GridView) m_faceView1.findViewById(R.id.gridView1);
		m_gridFace2 = (GridView) m_faceView2.findViewById(R.id.gridView1);
		m_gridFace3 = (GridView) m_faceView3.findViewById(R.id.gridView1);
		m_gridFace4 = (GridView) m_faceView4.findViewById(R.id.gridView1);
		m_gridFace5 = (GridView) m_faceView5.findViewById(R.id.gridView1);
		m_ivPageIndicator1 = (ImageView) findViewById(R.id.imageview_09);
		m_ivPageIndicator2 = (ImageView) findViewById(R.id.imageview_010);
		m_ivPageIndicator3 = (ImageView) findViewById(R.id.imageview_011);
		m_ivPageIndicator4 = (ImageView) findViewById(R.id.imageview_012);
		m_ivPageIndicator5 = (ImageView) findViewById(R.id.imageview_013);

		m_scrollLayout = (ScrollLayout) findViewById(R.id.scrollLayout);
		m_ivTakePhoto = (ImageView) findViewById(R.id.imgTakePhoto);
		m_ivPhotoAlbum = (ImageView) findViewById(R.id.imgPhotoAlbum);
		m_rlBottom = (ResizeRelativeLayout) findViewById(R.id.rlBottom);

		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

		// Five face pages go into the scroll layout in order, each with one matching page
		// indicator.
		m_scrollLayout.addView(m_faceView1);
		m_scrollLayout.addView(m_faceView2);
		m_scrollLayout.addView(m_faceView3);
		m_scrollLayout.addView(m_faceView4);
		m_scrollLayout.addView(m_faceView5);

		m_scrollLayout.addPageIndicator(m_ivPageIndicator1);
		m_scrollLayout.addPageIndicator(m_ivPageIndicator2);
		m_scrollLayout.addPageIndicator(m_ivPageIndicator3);
		m_scrollLayout.addPageIndicator(m_ivPageIndicator4);
		m_scrollLayout.addPageIndicator(m_ivPageIndicator5);

		// The lists are filled before the FaceAdapters are given them.
		initFaceRes();

		// mHandler is made before ChatMsgAdapter, which receives it.
		mHandler = new Handler(new LocalCallBack(PageChat.this));

		faceAdapter1 = new FaceAdapter(this, imageList1);
		faceAdapter2 = new FaceAdapter(this, imageList2);
		faceAdapter3 = new FaceAdapter(this, imageList3);
		faceAdapter4 = new FaceAdapter(this, imageList4);
		faceAdapter5 = new FaceAdapter(this, imageList5);

		m_gridFace1.setAdapter(faceAdapter1);
		m_gridFace2.setAdapter(faceAdapter2);
		m_gridFace3.setAdapter(faceAdapter3);
		m_gridFace4.setAdapter(faceAdapter4);
		m_gridFace5.setAdapter(faceAdapter5);

		FaceGridOnItemClickListener itemListener = new FaceGridOnItemClickListener(
				PageChat.this);
		m_gridFace1.setOnItemClickListener(itemListener);
		m_gridFace2.setOnItemClickListener(itemListener);
		m_gridFace3.setOnItemClickListener(itemListener);
		m_gridFace4.setOnItemClickListener(itemListener);
		m_gridFace5.setOnItemClickListener(itemListener);

		// 聊天对象由 PageMsg 传入，之前的私信从本地库读出
		targetUser = (User) getIntent().getSerializableExtra("common_base_object");
		mMsgService = MessageService.getInstance(this);
		// History is read for the pair of local and target user ids.
		mMsgItems.addAll(mMsgService.getMessageItems(LocalUser.getIns().getUserID(), targetUser.getId()));
		Util.setMsgsimeStatus(mMsgItems);

		mChatAdapter = new ChatMsgAdapter(this, mMsgItems, mHandler);
		mChatAdapter.setTargetUser(targetUser);
		mChatAdapter.setMsgListview(m_lvMsg);
		mChatExpands = new ArrayList();

		// This order fixes the positions that chatExpandClick expects: album 0, camera 1.
		mChatExpands.add(new ChatExpand("照片", R.drawable.expand_item_pic));
		mChatExpands.add(new ChatExpand("拍照", R.drawable.expand_item_pic));

		m_lvMsg.setAdapter(mChatAdapter);
		// Size changes reported by the root layout are handled by inputHandler.
		m_rootLayout.setHandler(inputHandler);

		ViewOnClickListener oclListener = new ViewOnClickListener(
				PageChat.this);
		m_btnSend.setOnClickListener(oclListener);
		m_btnExpand.setOnClickListener(oclListener);
		m_btnFace.setOnClickListener(oclListener);
		m_ivTakePhoto.setOnClickListener(oclListener);
		m_ivPhotoAlbum.setOnClickListener(oclListener);

		m_lvMsg.setonRefreshListener(new MessagePullToRefreshListView.OnRefreshListener() {

			public void onRefresh() {
			}
		});

		mTextWatcher = new MyTextWatcher(PageChat.this);
		m_etMsg.addTextChangedListener(mTextWatcher);

		// The extra may hold an ArrayList of items or one item; a failed cast is printed and adds
		// nothing.
		mBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Object obj = intent
						.getSerializableExtra("common_base_object");
				Vector<MessageItem> vectorItems = new Vector<MessageItem>();
				if (obj instanceof ArrayList) {
					List<MessageItem> items = (ArrayList<MessageItem>) obj;
					vectorItems.addAll(items);
				} else {
					try {
						MessageItem item = (MessageItem) obj;
						vectorItems.add(item);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				Vector<MessageItem> oldlist = new Vector<MessageItem>();
				int size = vectorItems.size();
				for (int i = 0; i < size; i++) {
					MessageItem item = vectorItems.get(i);
					item.setCurrentUserid(LocalUser.getIns().getUserID());
					// Messages whose other user id differs from targetUser are left out of the
					// list and are not saved here.
					if (targetUser.getId().equals(item.getOtherUserid())) {

						Logger.getInstance().d(LOG_TAG, "...有新消息了..");
						// contains uses MessageItem equality, so an item already in the list is
						// neither marked read, saved nor added again.
						if (!mMsgItems.contains(item)) {
							item.setRead(true);
							oldlist.add(item);
							mMsgItems.add(item);
						}
					}
				}
				Util.setMsgsimeStatus(mMsgItems);
				// Only the newly added items are saved, and then -988 is posted.
				mMsgService.saveMessageItem(oldlist);
				mHandler.sendEmptyMessage(-988);

			}

		};
		// Registered here and unregistered in onDestroy.
		registerReceiver(mBroadcastReceiver, new IntentFilter(Data.ACTION_RECEIVE_MESSAGE));

		m_rlBottom.setOnResizeListener(new ResizeRelativeLayout.OnResizeListener() {
			public void OnResize(int w, int h, int oldw, int oldh) {
				Logger.getInstance().d(LOG_TAG, "onResize");
				// Each resize of the bottom bar scrolls the list to its last row.
				m_lvMsg.setSelection(mChatAdapter.getCount());
			}
		});

	}

	/**
	 * 长按一条私信：文字可复制或删除，图片可删除
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids other than the two message-handling ids go to the superclass.
		final boolean isText = id == DIALOG_MSG_TEXT_HANDLE;
		if (!isText && id != DIALOG_MSG_UNTEXT_HANDLE) {
			return super.onCreateDialog(id);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(isText ? new String[] { "复制", "删除" } : new String[] { "删除" },
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 对话框只建一次，操作的是最近一次长按的 curDelMsg
						if (isText && which == 0) {
							// Copies the message text through the framework's
							// android.text.ClipboardManager.
							mClipboardManager.setText(curDelMsg.getContent());
						} else {
							// Delete is item 1 of the text menu and item 0 of the delete-only
							// menu, and both reach this branch.
							delMessage(curDelMsg);
						}
					}
				});
		return builder.create();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Matches the registerReceiver call in onCreate, so the receiver lives only as long as the
		// activity.
		unregisterReceiver(mBroadcastReceiver);

	}

	@Override
	protected void onResume() {

		super.onResume();

	}

}
