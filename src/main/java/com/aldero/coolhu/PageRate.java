/*
 * Lets the user compose a short text, with optional emoticons and one photo, and send it to the
 * server as a goods rating, a message-board post, a comment, a reply, a private message or a share
 * from another app. onCreate reads the "dynamicState" extra into state, which sets the title and
 * the visible widgets and later picks the request that CommitRate sends. The send button rejects
 * empty text and calls excuteCommit, which runs CommitRate off the main thread; onPostExecute
 * turns the returned code into a toast, a login redirect or finishing the activity. The emoticon
 * panel, the photo preview popup and the two text watchers all work on the shared editText,
 * mImageUri and bitMapPhoto.
 */
package com.aldero.coolhu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldero.adapter.FaceAdapter;
import com.aldero.constants.AlderoApplication;
import com.aldero.constants.GlobalSetting;
import com.aldero.customview.ResizeRelativeLayout;
import com.aldero.customview.ScrollLayout;
import com.aldero.http.SyncHttp;
import com.aldero.model.Face;
import com.aldero.model.Game;
import com.aldero.model.LocalUser;
import com.aldero.thread.ThreadPool;
import com.aldero.util.HttpTool;
import com.aldero.util.ImageTool;
import com.aldero.util.Logger;
import com.aldero.util.PageUtil;
import com.aldero.util.TextUtil;
import com.aldero.util.Tool;
import com.aldero.util.Util;
import com.dradelin.koohoo.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class PageRate extends IdianStoreBasicActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// All later findViewById calls depend on this layout, so it must be set first; editText in
		// particular must be bound before initFace, which attaches a watcher to it.
		setContentView(R.layout.activity_upload_rate);
		activity = this;
		view = findViewById(R.id.rl_rate);
		ratingBar = (RatingBar) view.findViewById(R.id.ratingbar_rate);
		hasnumTV = (TextView) view.findViewById(R.id.textview_rate_num);
		hasnumTV.setText("还剩下" + num + "个字");
		promt = (TextView) view.findViewById(R.id.tv_summary);
		editText = (EditText) view.findViewById(R.id.rate_et_opinion);
		btn_send = (Button) view.findViewById(R.id.btn_send);
		btn_send.setOnClickListener(listener);
		imageView = (ImageView) view.findViewById(R.id.iv_button_icon);

		m_btnPhoto = (Button) view.findViewById(R.id.btn_userphoto);
		iv_uploadPhoth = (ImageView) view.findViewById(R.id.rl_userphoto);
		m_btnPhoto.setVisibility(View.GONE);
		// Returning false leaves the long press unconsumed, so lifting the finger can still
		// deliver onClick and toggle the preview popup after the delete dialog opens.
		iv_uploadPhoth.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				createDeleteDialog();
				return false;
			}
		});
		iv_uploadPhoth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				changPopState(v);

			}
		});
		m_btnPhoto.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				createInsertPhotoDialog();
			}

		});

		// initFace needs editText, bound above, because it registers MyTextWatcher on it; initIcon
		// loads the current user's avatar.
		initFace();
		initIcon();
		Bundle bundle = getIntent().getExtras();
		String title = "";
		String strGoodsID = "";
		if (bundle != null) {
			// getInt returns 0 when the key is absent, so an intent from another app's share
			// sheet, which carries extras but no "dynamicState", falls to the default branch; with
			// no extras at all state keeps its initial value 1.
			state = bundle.getInt("dynamicState");
			switch (state) {
			// Goods rating: the goods ID is kept in game below and sent with the doubled star
			// rating.
			case 1: {
				strGoodsID = bundle.getString("strGoodsID");
				title = "给 " + bundle.getString("strGameNameInIdianStore")
						+ " 评分";
				promt.setVisibility(View.INVISIBLE);
				break;
			}
			// Message-board post: the only mode that shows the photo button and that uploads a
			// picture besides sharing.
			case 2:
			{
				m_btnPhoto.setVisibility(View.VISIBLE);
				ratingBar.setVisibility(View.GONE);
				beUserID = bundle.getString("userID");
				title = "给 " + bundle.getString("userName") + " 留言";
				promt.setText("留言内容公开可见");

				// Posting on one's own board turns the message into a status post, so the title
				// changes and the public-visibility hint is cleared.
				if (LocalUser.getIns().getUserID().equals(beUserID)) {
					promt.setText("");
					title = "发表一下心情吧";
				}
				break;
			}
			case 3: {
				beUserID = bundle.getString("userID");
				ratingBar.setVisibility(View.GONE);
				promt.setVisibility(View.INVISIBLE);
				title = "评论";
				// The comment target arrives as a picture URL, which doReply later sends in its
				// dynamicsID slot.
				pic_url = bundle.getString("comment_pic_url");
				break;
			}
			case 4: {

				beUserID = bundle.getString("userID");
				category = bundle.getInt("rate_category");

				String strTitle = bundle.getString("rate_title");
				// An empty or missing "rate_title" falls back to the generic reply title.
				if (TextUtils.isEmpty(strTitle)) {
					title = "回复";
				} else {
					title = strTitle;
				}
				ratingBar.setVisibility(View.GONE);
				promt.setVisibility(View.INVISIBLE);
				dynamicsID = bundle.getString("rate_id");
				break;
			}
			case 5: {
				ratingBar.setVisibility(View.GONE);
				beUserID = bundle.getString("userID");
				title = bundle.getString("rate_title");
				break;
			}
			// Share mode. beUserID is only filled when a user is logged in; otherwise CommitRate
			// returns 100 and the login page is shown, and onActivityResult fills beUserID
			// afterwards.
			default: {
				if (LocalUser.isLogin()) {
					if ("".equals(LocalUser.getIns().getUserID())) {
						LocalUser.initLocalUser();
					}
					beUserID = LocalUser.getIns().getUserID();
					initIcon();
				}
				// Forcing 6 is what routes CommitRate into its share branch, whatever value the
				// extra had.
				state = 6;
				title = "分享";
				ratingBar.setVisibility(View.GONE);
				Intent intent = getIntent();
				String action = intent.getAction();
				String type = intent.getType();
				// Plain text is copied into the editor; a single image is attached as the preview
				// photo together with a fixed tag text.
				if (Intent.ACTION_SEND.equals(action) && type != null) {
					if ("text/plain".equals(type)) {
						handleSendText(getIntent());
						title = "分享";
					} else if (type.startsWith("image/")) {
						editText.setText("#分享图片");
						handleSendImage(getIntent());
						title = "分享";
					}
				} else if (Intent.ACTION_SEND_MULTIPLE.equals(action)
						&& type != null) {
					if (type.startsWith("image/")) {
						editText.setText("#分享图片");
						handleSendMultipleImages(getIntent());
					}
				}
				break;
			}
			}
		}

		tv_title = (TextView) findViewById(R.id.main_tv_pagetitle);
		tv_title.setText(title);

		btn_back = (Button) findViewById(R.id.main_btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// For every mode but rating, the goods ID stays the empty string set above.
		game = new Game();
		game.setStrGoodsID(strGoodsID);

		// Character-limit watcher: keeps the remaining-count label current and trims input once
		// the text was already over num before an edit.
		editText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// temp holds the text as it was before the change, which afterTextChanged uses to
				// decide whether to trim.
				temp = s;
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void afterTextChanged(Editable s) {
				// With num 200 and 180 characters typed, the label shows 20; pasting past the
				// limit can make the number negative.
				int number = num - s.length();
				hasnumTV.setText("还剩" + number + "个字");
				selectionStart = editText.getSelectionStart();
				selectionEnd = editText.getSelectionEnd();
				// Deletes from one before the cursor start to the cursor end, then resets the text
				// and puts the cursor back at the old end position.
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					editText.setText(s);
					editText.setSelection(tempSelection);
				}
			}
		});
	}

	/**
	 * Called after the delay from showFace. Hiding the panel toggles the soft keyboard back on and
	 * restores the emoticon icon; showing it swaps the button to a keyboard icon.
	 */
	final void doShowFace() {
		if (m_rlFace.getVisibility() == View.VISIBLE) {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			m_rlFace.setVisibility(View.GONE);
			m_btnFace.setBackgroundResource(R.drawable.chat_emotion_bt_bg);
		} else {
			m_rlFace.setVisibility(View.VISIBLE);
			m_btnFace.setBackgroundResource(R.drawable.chat_keyboard_bt_bg);
		}
	}

	// Returns the server's result code, 100 when the user is not logged in,
	// or 0 when the request failed.
	final int doReply(String beUserID, String content, String dynamicsID,
			int category) {
		int nRet;
		if (!LocalUser.isLogin()) {
			nRet = 100;
		} else {
			nRet = 0;
			try {
				JSONObject json = new JSONObject();
				json.put("method", "doReplay");
				String strIMEI = GlobalSetting.getInstance().getIMEI();
				json.put("IMEI", strIMEI);
				json.put("userID", LocalUser.getIns().getUserID());
				json.put("beUserID", beUserID);
				json.put("ID", LocalUser.getIns().getID());
				json.put("IMEI", LocalUser.getIns().getStrIMEI());
				json.put("content", content);
				json.put("dynamicsID", dynamicsID);
				json.put("category", category);
				Logger.getInstance().w(TAG, "====json==" + json);

				String url = "http://203.0.113.23:8085/StoreAndroid/storeAndroidTwo";
				// The request body is the JSON text sent as raw bytes; the reply must be JSON with
				// an integer "code".
				String result = new SyncHttp().httpPost(url, json.toString()
						.getBytes());
				JSONObject jsonObject = new JSONObject(result);
				Logger.getInstance().w(TAG, "====jsonObject==" + jsonObject);
				nRet = jsonObject.getInt("code");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return nRet;
	}

	/**
	 * Builds five emoticon pages, each a GridView inflated from the same layout, into a
	 * ScrollLayout with one page indicator per page.
	 */
	private void initFace() {
		inflater = LayoutInflater.from(this);

		m_rootLayout = (ResizeRelativeLayout) findViewById(R.id.rootResizeRelativeLayout);

		m_rlBottom = (ResizeRelativeLayout) findViewById(R.id.rlButton);

		m_rlFace = (RelativeLayout) findViewById(R.id.rlFace);
		m_btnFace = (Button) findViewById(R.id.btnFace);

		// The resizing root layout posts to inputHandler, which hides the emoticon panel when a
		// message's arg1 equals SMALLER.
		m_rootLayout.setHandler(inputHandler);

		m_faceView1 = inflater.inflate(R.layout.gridview_layout_index, null);
		m_faceView2 = inflater.inflate(R.layout.gridview_layout_index, null);
		m_faceView3 = inflater.inflate(R.layout.gridview_layout_index, null);
		m_faceView4 = inflater.inflate(R.layout.gridview_layout_index, null);
		m_faceView5 = inflater.inflate(R.layout.gridview_layout_index, null);

		m_gridFace1 = (GridView) m_faceView1.findViewById(R.id.familyGridView);
		m_gridFace2 = (GridView) m_faceView2.findViewById(R.id.familyGridView);
		m_gridFace3 = (GridView) m_faceView3.findViewById(R.id.familyGridView);
		m_gridFace4 = (GridView) m_faceView4.findViewById(R.id.familyGridView);
		m_gridFace5 = (GridView) m_faceView5.findViewById(R.id.familyGridView);

		m_ivPageIndicator1 = (ImageView) findViewById(R.id.ivPageIndicator1);
		m_ivPageIndicator2 = (ImageView) findViewById(R.id.ivPageIndicator2);
		m_ivPageIndicator3 = (ImageView) findViewById(R.id.ivPageIndicator3);
		m_ivPageIndicator4 = (ImageView) findViewById(R.id.ivPageIndicator4);
		m_ivPageIndicator5 = (ImageView) findViewById(R.id.ivPageIndicator5);

		m_scrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayoutTest);
		m_scrollLayout.addView(m_faceView1);
		m_scrollLayout.addView(m_faceView2);
		m_scrollLayout.addView(m_faceView3);
		m_scrollLayout.addView(m_faceView4);
		m_scrollLayout.addView(m_faceView5);

		// Indicators are added in page order so indicator N matches page N.
		m_scrollLayout.addPageIndicator(m_ivPageIndicator1);
		m_scrollLayout.addPageIndicator(m_ivPageIndicator2);
		m_scrollLayout.addPageIndicator(m_ivPageIndicator3);
		m_scrollLayout.addPageIndicator(m_ivPageIndicator4);
		m_scrollLayout.addPageIndicator(m_ivPageIndicator5);

		// The drawable lists must be filled before the adapters are built on them.
		initFaceRes();
		// mHandler handles the delayed message that showFace posts.
		mHandler = new Handler(new LocalCallBack());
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

		FaceGridOnItemClickListener faceGridOnItemClickListener = new FaceGridOnItemClickListener();
		OnClickListener faceButtonListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btnFace:
					showFace();
					break;
				default:
					break;
				}
			}
		};
		m_btnFace.setOnClickListener(faceButtonListener);
		m_gridFace1.setOnItemClickListener(faceGridOnItemClickListener);
		m_gridFace2.setOnItemClickListener(faceGridOnItemClickListener);
		m_gridFace3.setOnItemClickListener(faceGridOnItemClickListener);
		m_gridFace4.setOnItemClickListener(faceGridOnItemClickListener);
		m_gridFace5.setOnItemClickListener(faceGridOnItemClickListener);

		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// This second watcher runs beside the limit watcher added in onCreate and turns emoticon
		// text into images as the user types.
		mTextWatcher = new MyTextWatcher();
		editText.addTextChangedListener(mTextWatcher);
	}

	// Looks up the emoticon drawables by field name; the last cell of each
	// page holds the delete key.
	private void initFaceRes() {
		// Page 1 takes f100 to f109 for i 0 to 9, f110 to f119 for i 10 to 19, and the delete icon
		// at i 20, giving 21 cells with delete at index 20.
		for (int i = 0; i < 21; i++) {
			try {
				if (i <= 9) {
					Field field = R.drawable.class.getField("f10" + i);
					int resourceId = Integer
							.parseInt(field.get(field).toString());
					imageList1.add(resourceId);
				} else {
					if (i == 20) {
						imageList1.add(R.drawable.emotion_del_normal);
					} else {
						int resourceId = R.drawable.class.getField("f1" + i)
								.getInt(null);
						resourceId = R.drawable.class.getField("f1" + i)
								.getInt(null);
						imageList1.add(resourceId);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Pages 2 to 5 count i from 1 to 21: f201 to f209, then f210 to f220, then the delete icon
		// at i 21, again 21 cells with delete at index 20.
		for (int i = 1; i < 22; i++) {
			try {
				if (i <= 9) {
					int resourceId = R.drawable.class.getField("f20" + i)
							.getInt(null);
					imageList2.add(resourceId);
				} else {
					if (i == 21) {
						imageList2.add(R.drawable.emotion_del_normal);
					} else {
						int resourceId = R.drawable.class.getField("f2" + i)
								.getInt(null);
						imageList2.add(resourceId);
					}
				}
			} catch (Exception e) {

			}
			try {
				if (i <= 9) {
					int resourceId = R.drawable.class.getField("f30" + i)
							.getInt(null);
					imageList3.add(resourceId);
				} else {
					if (i == 21) {
						imageList3.add(R.drawable.emotion_del_normal);
					} else {
						int resourceId = R.drawable.class.getField("f3" + i)
								.getInt(null);
						imageList3.add(resourceId);
					}
				}
			} catch (Exception e) {

			}
			try {
				if (i <= 9) {
					int resourceId = R.drawable.class.getField("f40" + i)
							.getInt(null);
					imageList4.add(resourceId);
				} else {
					if (i == 21) {
						imageList4.add(R.drawable.emotion_del_normal);
					} else {
						int resourceId = R.drawable.class.getField("f4" + i)
								.getInt(null);
						imageList4.add(resourceId);
					}
				}
			} catch (Exception e) {

			}
			try {
				if (i <= 9) {
					int resourceId = R.drawable.class.getField("f50" + i)
							.getInt(null);
					imageList5.add(resourceId);
				} else {
					if (i == 21) {
						imageList5.add(R.drawable.emotion_del_normal);
					} else {
						int resourceId = R.drawable.class.getField("f5" + i)
								.getInt(null);
						imageList5.add(resourceId);
					}
				}
			} catch (Exception e) {

			}
		}

	}

	/**
	 * Loads the local user's avatar into the header image; nothing happens while no own-user
	 * record is loaded.
	 */
	private void initIcon() {
		if (LocalUser.getIns().getUserMyself() != null)
			ImageLoader.getInstance().displayImage(LocalUser.getIns().getUserMyself().getIconUrl(), imageView,
					AlderoApplication.getOptionsNOScale());
	}

	/**
	 * Shows the attached photo full screen. The popup and its big ImageView are built once and
	 * reused; a tap on the image closes it.
	 */
	private void popAwindow(View v) {
		if (null == window) {
			LayoutInflater layoutInflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View popView = layoutInflater.inflate(R.layout.pop_big_picture,
					null);
			imageViewBig = (ImageView) popView
					.findViewById(R.id.img_slide);
			window = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}

		imageViewBig.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View clicked) {
				if (null != window) {
					window.dismiss();
				}
			}
		});

		Bitmap bitmap = getCommmonPic(mImageUri);

		BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
		imageViewBig.setImageDrawable(bitmapDrawable);

		window.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.back_pop_slide));
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		// Resetting isOpenPop on every dismissal, including outside touches, keeps changPopState's
		// toggle in step with what is on screen.
		window.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				isOpenPop = false;
			}
		});
		window.update();
		window.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	/**
	 * Decodes mImageUri into bitMapPhoto through getCommmonPic and shows it as the preview, so the
	 * submit later reuses that bitmap.
	 */
	private void setPhoth() {
		Bitmap bitmap = getCommmonPic(mImageUri);

		BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
		iv_uploadPhoth.setImageDrawable(bitmapDrawable);
	}

	private void handleSendImage(Intent intent) {
		// EXTRA_STREAM holds the shared image's content Uri; without it the share carries only
		// text.
		Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (imageUri != null) {
			mImageUri = imageUri;
			setPhoth();
		}

	}

	// A message carries one photo, so of several shared images the first is posted.
	private void handleSendMultipleImages(Intent intent) {
		ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		if (imageUris != null && imageUris.size() > 0) {
			mImageUri = imageUris.get(0);
			setPhoth();
		}
	}

	private void handleSendText(Intent intent) {
		String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
		if (sharedText != null) {
			// Text longer than NUMS is cut to NUMS - 1 characters: a 250-character share keeps 199
			// and the label shows 1 remaining.
			if (sharedText.length() <= NUMS) {
				editText.setText(sharedText);
			} else {
				editText.setText(sharedText.subSequence(0, NUMS - 1));
			}
			int number = num - editText.getText().toString().length();
			hasnumTV.setText("还剩" + number + "个字");
		}
	}

	/**
	 * Confirming clears the preview, the cached bitmap and the Uri together, so CommitRate then
	 * finds no photo and uploads an empty byte array.
	 */
	final void createDeleteDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定删除?")
				.setCancelable(false)
				.setPositiveButton(
						getResources().getString(R.string.dialog_sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								iv_uploadPhoth.setImageDrawable(null);
								bitMapPhoto = null;
								mImageUri = null;
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.dialog_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Hides the keyboard first; the -993 message reaches LocalCallBack, which calls doShowFace.
	 */
	final void showFace() {
		Util.hideSoftInput(activity, this);

		// delayed so the soft keyboard is hidden before the face panel shows
		mHandler.sendEmptyMessageDelayed(-993, 200);
	}

	/**
	 * Each tap on the preview flips isOpenPop and opens or closes the popup to match.
	 */
	public void changPopState(View v) {
		isOpenPop = !isOpenPop;
		if (isOpenPop) {
			popAwindow(v);
		} else {
			if (window != null) {
				window.dismiss();
			}
		}
	}

	/**
	 * Id passed to showDialog; onCreateDialog builds the ProgressDialog for it.
	 */
	private static final int PROGRESS_DIALOG = 0;

	private static final int REQUEST_IMAGE_CAPTURE = 1;
	private static final int REQUEST_PHOTO_LIBRARY = 2;
	/**
	 * Request code for the login page opened on result code 100; onActivityResult reloads the
	 * avatar when it comes back.
	 */
	private static final int mRequestCode = 300;
	/**
	 * arg1 value on inputHandler's messages that hides the emoticon panel.
	 */
	private static final int SMALLER = 3;
	private final static String TAG = "PageRate";

	private int category;
	String dynamicsID;
	CharSequence temp;
	int selectionStart;
	int selectionEnd;
	/**
	 * Maximum message length; num starts at this value and is the base of the remaining-count
	 * label.
	 */
	private final int NUMS = 200;
	private File mImageFile;

	int num = NUMS;
	Uri mImageUri;
	ImageView iv_uploadPhoth;
	private Button m_btnPhoto;
	private Button btn_back;

	private ImageView imageViewBig;
	PopupWindow window;
	boolean isOpenPop;
	String pic_url;

	private boolean isOpenMore;
	private PopupWindow pw_more;

	Game game = null;
	private View view = null;
	Activity activity = null;
	/**
	 * 1 goods rating, 2 board message, 3 comment, 4 reply, 5 private message, 6 share; CommitRate
	 * and onPostExecute switch on it.
	 */
	int state = 1;
	String beUserID = null;
	EditText editText = null;
	RatingBar ratingBar = null;
	private Button btn_send = null;
	TextView hasnumTV = null;
	private TextView promt = null;
	private TextView tv_title = null;
	private ImageView imageView = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Non-null while a submit is running; excuteCommit uses it to refuse a second submit and
	 * onPostExecute clears it.
	 */
	CommitRate mCommitRate = null;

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
	private LayoutInflater inflater = null;
	/**
	 * Cached decoded photo; getCommmonPic overwrites it and the delete dialog clears it.
	 */
	Bitmap bitMapPhoto = null;
	boolean isNeedLogin = false;
	boolean isShare = false;
	private InputMethodManager mInputMethodManager = null;
	private ClipboardManager mClipboardManager = null;
	private ResizeRelativeLayout m_rootLayout = null;
	private ResizeRelativeLayout m_rlBottom = null;
	RelativeLayout m_rlFace = null;
	private Button m_btnFace = null;
	MyTextWatcher mTextWatcher;
	private Handler mHandler = null;

	private FaceAdapter faceAdapter1 = null;
	private FaceAdapter faceAdapter2 = null;
	private FaceAdapter faceAdapter3 = null;
	private FaceAdapter faceAdapter4 = null;
	private FaceAdapter faceAdapter5 = null;

	/**
	 * Raw lists of Integer drawable ids, one per emoticon page, each read by its FaceAdapter and
	 * by the grid click handler.
	 */
	List imageList1 = new ArrayList();
	List imageList2 = new ArrayList();
	List imageList3 = new ArrayList();
	List imageList4 = new ArrayList();
	List imageList5 = new ArrayList();

	/**
	 * Only message -993 is acted on; returning false still lets the Handler's own handleMessage
	 * run.
	 */
	class LocalCallBack implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case -993: {
				doShowFace();
				break;
			}
			default:
				break;
			}
			return false;
		}

	}

	/**
	 * Re-formats the span just typed, from the change start recorded in beforeTextChanged up to
	 * the cursor, through TextUtil.formatImage.
	 */
	class MyTextWatcher implements TextWatcher {
		private static final String LOG_TAG = "MyTextWatcher";

		int start = 0;
		int startSelection = 0;

		@Override
		public void afterTextChanged(Editable s) {
			Logger.getInstance().d(LOG_TAG, "after s=" + s);

			int selectionEnd = editText.getSelectionStart();

			String content = s.toString().substring(start, selectionEnd);
			// Editable.replace notifies text watchers, so the watcher is detached around the
			// replace to keep it from running again on its own output.
			editText.removeTextChangedListener(mTextWatcher);
			s.replace(start, selectionEnd, TextUtil.formatImage(content,
					PageRate.this));
			editText.addTextChangedListener(mTextWatcher);

			Logger.getInstance().d(LOG_TAG, "after content=" + content);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Logger.getInstance().d(LOG_TAG,
					"before s=" + s + ",start=" + start + ",count=" + count);

			// Keeps the change start for afterTextChanged, which receives no position of its own.
			this.start = start;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Logger.getInstance().d(LOG_TAG,
					"changed s=" + s + ",start=" + start + ",before=" + before);

			startSelection = editText.getSelectionStart();
		}
	}

	/**
	 * K is the hour from 0 to 11 and single letters are not padded, so 2:05:09 PM gives the time
	 * part "259".
	 */
	private String _getPhotoFilename(Date date) {
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddKms");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Item 0 opens the camera, item 1 the gallery; each result returns through onActivityResult.
	 */
	protected void createInsertPhotoDialog() {
		try {
			final CharSequence[] items = {
					getString(R.string.merchant_detail_activity_updata_takephoto),
					getString(R.string.merchant_detail_activity_updata_localphoto) };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.merchant_detail_activity_updata_photo));
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						openImageCaptureMenu();
						break;
					case 1:
						openPhotoLibraryMenu();
						break;
					}
				}
			});
			builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void openImageCaptureMenu() {
		try {
			Date now = new Date();
			String photoFilename = _getPhotoFilename(now);
			mImageFile = new File(Tool.getRootFloder(this) + "/SystemCache",
					photoFilename);
			// mImageUri is set before launching because the camera writes to EXTRA_OUTPUT and
			// returns no Uri; onActivityResult then shows the photo from this saved Uri.
			mImageUri = Uri.fromFile(mImageFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	protected void openPhotoLibraryMenu() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PHOTO_LIBRARY);
	}

	/**
	 * Only successful results are handled; a cancelled pick or login leaves the current photo and
	 * user untouched.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_IMAGE_CAPTURE:
				setPhoth();
				break;
			case REQUEST_PHOTO_LIBRARY:
				mImageUri = data.getData();
				setPhoth();
				break;
			case mRequestCode:
				initIcon();
				// After logging in from share mode the post target becomes the newly logged-in
				// user.
				if (state == 6) {
					beUserID = LocalUser.getIns().getUserID();
				}
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * With a null uri the last decoded bitmap, or null, is returned unchanged; otherwise the Uri
	 * is decoded with 256 passed to ImageTool and cached in bitMapPhoto.
	 */
	public Bitmap getCommmonPic(Uri uri) {

		if (uri != null) {

			bitMapPhoto = ImageTool.createThumbnailBitmap2(this, uri, 256);
		}
		return bitMapPhoto;
	}

	public void excuteCommit() {
		if (mCommitRate == null) {
			showProgress(true);
			mCommitRate = new CommitRate();
			// Above API 10 the task runs on the shared ThreadPool executor; older versions use the
			// default execute.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				mCommitRate.executeOnExecutor(ThreadPool.getExecutor(),
						(Void) null);
			} else {
				mCommitRate.execute((Void) null);
			}
		}
	}

	/**
	 * The first showDialog call builds the dialog through onCreateDialog; later calls reuse the
	 * activity-managed instance, which progressDialog also points to for dismissing.
	 */
	public void showProgress(boolean isShow) {
		if (isShow) {
			showDialog(PROGRESS_DIALOG);
		} else {
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("提交中");

			dialog = progressDialog;
			break;
		}
		return dialog;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	private class FaceGridOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			// Index 20 is the delete cell on every page, following the layout built in
			// initFaceRes.
			if (position != 20) {
				if (parent == m_gridFace1) {
					int resId = (Integer) imageList1.get(position);
					// Ids absent from Face.emoticonsRes are ignored; found ones insert their
					// formatted text at the cursor.
					if (Face.emoticonsRes.containsKey(resId)) {
						int index = editText.getSelectionStart();
						// Detaching MyTextWatcher keeps the inserted emoticon from being formatted
						// a second time.
						editText.removeTextChangedListener(mTextWatcher);
						editText.getText().insert(
								index,
								TextUtil
										.formatImage(
												Face.emoticonsRes.get(resId),
												PageRate.this));
						editText.addTextChangedListener(mTextWatcher);
					}
				} else if (parent == m_gridFace2) {
					int resId = (Integer) imageList2.get(position);
					if (Face.emoticonsRes.containsKey(resId)) {
						int index = editText.getSelectionStart();
						editText.removeTextChangedListener(mTextWatcher);
						editText.getText().insert(
								index,
								TextUtil
										.formatImage(
												Face.emoticonsRes.get(resId),
												PageRate.this));
						editText.addTextChangedListener(mTextWatcher);
					}
				} else if (parent == m_gridFace3) {
					int resId = (Integer) imageList3.get(position);
					if (Face.emoticonsRes.containsKey(resId)) {
						int index = editText.getSelectionStart();
						editText.removeTextChangedListener(mTextWatcher);
						editText.getText().insert(
								index,
								TextUtil
										.formatImage(
												Face.emoticonsRes.get(resId),
												PageRate.this));
						editText.addTextChangedListener(mTextWatcher);
					}
				} else if (parent == m_gridFace4) {
					int resId = (Integer) imageList4.get(position);
					if (Face.emoticonsRes.containsKey(resId)) {
						int index = editText.getSelectionStart();
						editText.removeTextChangedListener(mTextWatcher);
						editText.getText().insert(
								index,
								TextUtil
										.formatImage(
												Face.emoticonsRes.get(resId),
												PageRate.this));
						editText.addTextChangedListener(mTextWatcher);
					}
				} else if (parent == m_gridFace5) {
					int resId = (Integer) imageList5.get(position);
					if (Face.emoticonsRes.containsKey(resId)) {
						int index = editText.getSelectionStart();
						editText.removeTextChangedListener(mTextWatcher);
						editText.getText().insert(
								index,
								TextUtil
										.formatImage(
												Face.emoticonsRes.get(resId),
												PageRate.this));
						editText.addTextChangedListener(mTextWatcher);
					}
				}
			} else {
				// Delete key: removes the one plain-text character before the cursor, re-formats
				// the whole text and moves the cursor back one; at position 0 or on empty text
				// nothing changes.
				editText.removeTextChangedListener(mTextWatcher);
				Editable text = editText.getText();
				StringBuffer tmp = new StringBuffer(text.toString());
				int selection = editText.getSelectionStart();
				if (tmp.length() > 0 && selection > 0) {
					tmp = tmp.deleteCharAt(selection - 1);
					editText.setText(TextUtil.formatImage(tmp.toString(),
							PageRate.this));
					if (selection > 0) {
						// Any exception from setSelection is dropped so the watcher below is
						// always re-attached.
						try {
							editText.setSelection(selection - 1);
						} catch (Exception e) {
						}
					}
				}
				editText.addTextChangedListener(mTextWatcher);
			}
		}

	}

	/**
	 * Send button: empty text only shows a hint; with isNeedLogin set it goes to login instead of
	 * submitting.
	 */
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(editText.getText().toString())) {
				Util.markText(PageRate.this, "您好歹也写几个字咯！");
				return;
			}
			if (isNeedLogin) {
				PageUtil.jump2Login(activity);
				return;
			}
			excuteCommit();
		}
	};

	/**
	 * Receives messages from the resizing root layout registered in initFace.
	 */
	private Handler inputHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case SMALLER:
				m_rlFace.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs the request chosen by state in the background and returns the server code; 100 means
	 * not logged in and 0 a failed request.
	 */
	class CommitRate extends AsyncTask<Void, Void, Integer> {
		int result = 0;

		@Override
		protected Integer doInBackground(Void... params) {
			Logger.getInstance().w(TAG, "===state=" + state);
			switch (state) {
			case 1:
				// The rating is sent doubled as an int: 3.5 stars gives 7, 4 stars gives 8.
				int rating = (int) (ratingBar.getRating() * 2);
				result = HttpTool.rete(game.getStrGoodsID(), rating, editText
						.getText().toString());
				break;
			case 2:
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Decodes the photo if the Uri is set but no bitmap is cached; without a photo the
				// byte array is empty and the message goes without a picture.
				if (bitMapPhoto == null && mImageUri != null) {
					bitMapPhoto = getCommmonPic(mImageUri);
				}
				if (bitMapPhoto != null)
					bitMapPhoto.compress(Bitmap.CompressFormat.JPEG, 60, bos);
				byte[] pic = bos.toByteArray();
				Logger.getInstance().w(TAG, "===beUserID===" + beUserID);
				result = HttpTool.leaveMessage(beUserID, editText.getText()
						.toString(), pic);
				break;
			case 3:
				// Comments go through doReply with category 13 and the picture URL in place of a
				// dynamics ID.
				result = doReply(beUserID, editText.getText().toString(), pic_url,
						13);
				break;
			case 4:
				// Replies send dynamicsID with category 12.
				result = doReply(beUserID, editText.getText().toString(), dynamicsID,
						12);
				break;
			case 5:
				result = HttpTool
						.sendMessage(beUserID, editText.getText().toString());
				break;
			case 6: {
				isShare = true;
				ByteArrayOutputStream shareBos = new ByteArrayOutputStream();
				if (bitMapPhoto == null && mImageUri != null) {
					bitMapPhoto = getCommmonPic(mImageUri);
				}
				if (bitMapPhoto != null)
					bitMapPhoto.compress(Bitmap.CompressFormat.JPEG, 60, shareBos);
				byte[] sharePic = shareBos.toByteArray();
				// Sharing needs a login; 100 sends the user to the login page in onPostExecute.
				if (!LocalUser.isLogin()) {
					result = 100;
				} else {
					Logger.getInstance().w(TAG,
							"===LocalUser===" + LocalUser.getIns().getUserID());
					result = HttpTool.leaveMessage(LocalUser.getIns()
							.getUserID(), editText.getText().toString(), sharePic);
				}

			}
				break;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			// Clearing mCommitRate lets excuteCommit start another submit after a failure.
			showProgress(false);
			mCommitRate = null;
			switch (result) {
			case 1:
				// Code 1 is success: the caller receives RESULT_OK and the page finishes after its
				// toast.
				PageRate.this.setResult(RESULT_OK);
				if (state == 3) {
					Util.markText(PageRate.this.getApplicationContext(), "评论成功");
				} else if (state == 4) {
					Util.markText(PageRate.this.getApplicationContext(), "回复成功");
				} else if (state == 5) {
					setResult(RESULT_OK);
				} else {
					if (isShare) {
						Util.markText(PageRate.this.getApplicationContext(),
								"分享成功");

						// After a share the app's start page opens in a new task, since the page
						// was reached from another app.
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClass(PageRate.this, PageLogo.class);
						PageRate.this.startActivity(intent);
					}

				}

				PageRate.this.finish();
				break;
			case 5:
				break;
			// 9 means the user has already reviewed this item; the page stays open.
			case 9:
				Util.markText(PageRate.this.getApplicationContext(), "您已经进行过评论！");
				break;
			// Opens login only if still logged out; the result comes back to onActivityResult
			// under mRequestCode.
			case 100:
				if (!LocalUser.isLogin()) {
					PageUtil.jump2LoginForResult(PageRate.this, mRequestCode);
				}
				break;
			// Every other code, including 0 from a failed request, shows the generic failure toast
			// and keeps the text for a retry.
			default:
				Util.markText(PageRate.this.getApplicationContext(), "提交失败");
				break;
			}
			// Reset so a later non-share result does not take the share path.
			isShare = false;
		}
	}
}
