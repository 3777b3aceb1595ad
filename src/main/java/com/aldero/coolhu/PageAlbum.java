/*
 * Full-screen album for one user's pictures, swiped in a ViewFlow with a dot indicator. The user
 * comes from the USERID extra. Your own album offers delete and set-as-cover, while someone else's
 * album offers comment instead. currentPage follows the swipes, and delete, cover and comment all
 * act on the picture at that index. Setting the cover runs SetAlbumBgTask behind a progress
 * dialog, and a successful comment makes the back key return RESULT_OK.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.aldero.adapter.PictureAdapter;
import com.aldero.manager.UserManager;
import com.aldero.model.LocalUser;
import com.aldero.model.Picture;
import com.aldero.model.User;
import com.aldero.thread.ThreadPool;
import com.aldero.util.HttpTool;
import com.aldero.util.Util;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class PageAlbum extends Activity implements OnClickListener {

	private static final String TAG = "PageAlbum";

	private ViewFlow viewFlow;
	private PictureAdapter pictureAdapter;
	private Button btn_delete;
	private Button btn_set_bg;

	private ProgressDialog progressDialog = null;

	private static final int PROGRESS_DIALOG = 0;

	private static final int AIM_SET_BG = 2;

	private static final int AIM_EXIT = 1;

	User user;

	Button btn_comment;

	/**
	 * Index of the picture on screen, kept up to date by the ViewFlow switch listener.
	 */
	int currentPage = 0;

	private String id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_photoflow);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getString("USERID");

			user = UserManager.getIns().getUser(id);
		}

		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		btn_set_bg = (Button) findViewById(R.id.btn_album_setBg);
		btn_comment = (Button) findViewById(R.id.btn_album_comment);
		btn_set_bg.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Message code -975 is the only one handled. It hides the comment button if it is
				// showing. Otherwise it shows the button, but only when the album is not the local
				// user's own.
				case -975:
					if (btn_comment.getVisibility() == View.VISIBLE) {
						btn_comment.setVisibility(View.INVISIBLE);
					} else {
						if (!user.equals(LocalUser.getIns().getUserMyself())) {
							btn_comment.setVisibility(View.VISIBLE);
						}
					}
					break;
				}
			}
		};

		pictureAdapter = new PictureAdapter(this, user.getPictures(), mHandler);
		viewFlow.setAdapter(pictureAdapter);
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);

		btn_delete = (Button) findViewById(R.id.btn_album_delete);
		btn_delete.setOnClickListener(this);
		// 只能删除自己的照片，查看他人的是不能删除的
		if (!user.equals(LocalUser.getIns().getUserMyself())) {
			btn_delete.setVisibility(View.INVISIBLE);
			btn_set_bg.setVisibility(View.INVISIBLE);
		} else {
			btn_comment.setVisibility(View.INVISIBLE);
		}
		viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
			@Override
			public void onSwitched(View view,
					int position) {
				currentPage = position;

			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("USERID", id);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		viewFlow.onConfigurationChanged(newConfig);
	}

	private void createDialog(String info, final int aim) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog cannot be cancelled, so it closes only through OK or Cancel. aim decides what
		// OK does.
		builder.setMessage(info)
				.setCancelable(false)
				.setPositiveButton(
						getResources().getString(R.string.dialog_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (aim == AIM_EXIT) {
									deleteThePic();

								} else if (aim == AIM_SET_BG) {
									// 设置背景
									excute();

								}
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

	final void deleteThePic() {
		if (user.getPictures().size() == 0) {
			Util.markText(this, getString(R.string.alert_no_pic));
		} else {
			
			// The picture object is kept so its id can still be sent to the server after it leaves
			// the list.
			final Picture picture = user.getPictures().remove(currentPage);
			int index;
			if (currentPage > 0) {
				// This is a post-decrement, so index keeps the old page and currentPage drops by
				// one. Deleting at page 3 reopens the flow at index 3 and sets currentPage to 2,
				// and at page 0 both stay 0.
				index = currentPage--;
			} else {
				index = 0;
			}
			viewFlow.setAdapter(pictureAdapter, index);
			pictureAdapter.notifyDataSetChanged();
			// The server delete runs on its own thread, and the list and view have already been
			// updated locally without waiting for it.
			new Thread(new Runnable() {
				public void run() {
					HttpTool.deleteImage(picture.getPicIDS());
				}
			}).start();
			
			// Once the last picture is gone, there is nothing left to show and the album closes.
			if(user.getPictures().size()==0){
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_album_delete:
			createDialog(getResources().getString(R.string.album_delete_pic),
					AIM_EXIT);
			break;
		case R.id.btn_album_setBg:
			createDialog("设置为相册封面?", AIM_SET_BG);
			break;
		case R.id.btn_album_comment:
			Intent intent = new Intent();
			intent.setClass(this, PageRate.class);
			// The comment page gets mode 3, the album owner's id and the current picture's id, and
			// request code 31 marks the result.
			intent.putExtra("dynamicState", 3);
			intent.putExtra("userID", id);
			intent.putExtra("comment_pic_url", user.getPictures()
					.get(currentPage).getPicIDS());
			startActivityForResult(intent, 31);
			break;
		default:
			break;
		}
	}

	private boolean RESULT_REFLASH = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 31:
				// A successful comment only sets a flag here. The flag is reported when the user
				// leaves with the back key.
				RESULT_REFLASH = true;
				break;
			default:
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (RESULT_REFLASH) {
				setResult(RESULT_OK);
			}
			// Back finishes the activity here, and the event still goes on to super.
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private Handler mHandler;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter's bitmaps are released when the album is destroyed.
		pictureAdapter.recycleBitmap();
	}

	SetAlbumBgTask mTask;

	final void excute() {
		// A non-null mTask means a cover request is still running, so a second confirm is ignored.
		// SetAlbumBgTask sets the field back to null when it finishes.
		if (mTask == null) {
			mTask = new SetAlbumBgTask(PageAlbum.this);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				mTask.executeOnExecutor(ThreadPool.getExecutor(),
						new Void[] { null });
			} else {
				mTask.execute();
			}
			showWaitingForSetting(true);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		// Managed dialogs are created once per id, so the progress dialog is kept in a field for
		// showWaitingForSetting to dismiss later.
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(this);
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("请稍后");
			dialog = progressDialog;
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	final void showWaitingForSetting(boolean is) {
		if (is == true) {
			showDialog(PROGRESS_DIALOG);
		} else {
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}
}
