/*
 * Shows a user's home page (profile counters, follow state and their dynamic feed), with buttons
 * and avatar behaviour that depend on whether the page is the signed-in user's own. The displayed
 * User comes from LocalUser for one's own page or from UserManager by id for others. showUser
 * draws it, and ReadHomePageTask fills that same object in the background and then redraws it. The
 * follow, flower and upload tasks also end by redrawing the page or starting another read. Each
 * task lives in a field that is null while idle, so each excute* method runs at most one task of
 * its kind, and onPostExecute clears the field. In tab mode loading waits for onResume so that it
 * follows the current login; otherwise onCreate loads at once.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldero.basic.DynamicBasicList;
import com.aldero.constants.AlderoApplication;
import com.aldero.image.BitmapUtil;
import com.aldero.listener.IOnShowBigPic;
import com.aldero.manager.UserManager;
import com.aldero.model.LocalUser;
import com.aldero.model.Picture;
import com.aldero.model.User;
import com.aldero.thread.ThreadPool;
import com.aldero.util.HttpTool;
import com.aldero.util.Logger;
import com.aldero.util.PageUtil;
import com.aldero.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 个人主页：自己的（主界面 CONGAME 标签，extra ISMINE="mine"）或他人的（extra USERID，
 * 或 MessageAdapter 传来的 common_base_object）。
 */
public class PageMyCoolHu extends IdianStoreBasicActivity implements OnClickListener, IOnShowBigPic {
	private static final String TAG = "PageMyCoolHu";

	/**
	 * Request codes for onActivityResult. Only 2 to 5 are passed to startActivityForResult in this
	 * class; REQUEST_DYNAMIC_DETAIL and REQUEST_HOME_PAGE are only handled when their results
	 * arrive.
	 */
	private static final int REQUEST_PHOTO_LIBRARY = 2;
	private static final int REQUEST_AVATAR_LIBRARY = 3;
	private static final int REQUEST_EDIT_PROFILE = 4;
	private static final int REQUEST_RATE = 5;
	private static final int REQUEST_DYNAMIC_DETAIL = 31;
	private static final int REQUEST_HOME_PAGE = 100;

	private Button btn_back;
	private TextView tv_title;
	private ImageView iv_avatar;
	private TextView tv_name;
	private TextView tv_signature;
	private TextView tv_games;
	private TextView tv_following;
	private TextView tv_fans;
	private TextView tv_visitors;
	private TextView tv_flowers;
	private LinearLayout ll_other;
	private LinearLayout ll_mine;
	private Button btn_follow;
	private ProgressBar pb_loading;
	/**
	 * Container that holds the dynamic list; it is handed to DynamicBasicList.initListView
	 * together with the list's id.
	 */
	private View view = null;

	private DynamicBasicList dynamicBasicList = null;
	private DisplayImageOptions options;

	private User user = null;
	/**
	 * Id of the shown user. onCreate reads it from the extras, and initUser overwrites it with the
	 * loaded user's own id.
	 */
	private String id = null;
	/** 主界面标签页中的自己的主页 */
	private boolean isTab = false;
	/**
	 * True for the tab page, and for any entry whose id equals the logged-in user's id. It selects
	 * the own-page button row, the avatar click behaviour and the LocalUser updates in
	 * ReadHomePageTask.
	 */
	private boolean isMine = false;

	/**
	 * Each task field is non-null only while its task runs. The matching excute* method checks it
	 * so that it never starts a second task, and onPostExecute resets it.
	 */
	private ReadHomePageTask mReadTask;
	private FollowTask mFollowTask;
	private SendFlowerTask mFlowerTask;
	private UploadImageTask mUploadTask;

	/**
	 * Big-picture popup. It is created on the first onShowBigPic, reused afterwards and dismissed
	 * in onDestroy.
	 */
	PopupWindow window = null;
	private ImageView imageViewBig = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A passed-in common_base_object user overrides USERID. It is registered in
			// UserManager so that initUser can look it up by id.
			isTab = "mine".equals(bundle.getString("ISMINE"));
			id = bundle.getString("USERID");
			User other = (User) bundle.getSerializable("common_base_object");
			if (other != null) {
				UserManager.getIns().addUser(other);
				id = other.getId();
			}
		}
		// isMine must be settled before initViews, which uses it to choose the visible button row.
		isMine = isTab || (LocalUser.isLogin() && id.equals(LocalUser.getIns().getUserID()));

		// Avatar options: the default icon is shown while loading and for an empty URL, and images
		// are cached in memory and on disc.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.defaulticon)
				.showStubImage(R.drawable.defaulticon).cacheInMemory().cacheOnDisc().build();
		initViews();

		// 标签页在 onResume 里按当前登录的账号加载
		if (!isTab) {
			// initUser must come first, because initDynamicList and showUser both read user; the
			// read task then refreshes that same object.
			initUser();
			initDynamicList();
			showUser();
			excuteReadHomePage();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// While logged out the tab does nothing, so user keeps its previous value (null before the
		// first login).
		if (isTab && LocalUser.isLogin()) {
			// 第一次显示，或者换了登录账号
			if (user == null || !user.getId().equals(LocalUser.getIns().getUserID())) {
				initUser();
				initDynamicList();
				showUser();
			}
			// 每次切回标签都刷新
			excuteReadHomePage();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (window != null) {
			window.dismiss();
		}
		if (dynamicBasicList != null) {
			// The list is released only if it was ever built; a tab page that was never logged in
			// has none.
			dynamicBasicList.release();
		}
	}

	private void initViews() {
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_avatar = (ImageView) findViewById(R.id.iv_home_avatar);
		tv_name = (TextView) findViewById(R.id.tv_home_name);
		tv_signature = (TextView) findViewById(R.id.tv_home_signature);
		tv_games = (TextView) findViewById(R.id.tv_home_games);
		tv_following = (TextView) findViewById(R.id.tv_home_following);
		tv_fans = (TextView) findViewById(R.id.tv_home_fans);
		tv_visitors = (TextView) findViewById(R.id.tv_home_visitors);
		tv_flowers = (TextView) findViewById(R.id.tv_home_flowers);
		ll_other = (LinearLayout) findViewById(R.id.ll_home_other);
		ll_mine = (LinearLayout) findViewById(R.id.ll_home_mine);
		btn_follow = (Button) findViewById(R.id.btn_home_follow);
		pb_loading = (ProgressBar) findViewById(R.id.pb_home_loading);
		view = findViewById(R.id.fl_home_dynamic);

		// 标签页由主界面切换，没有返回键
		if (isTab) {
			btn_back.setVisibility(View.GONE);
		}
		if (isMine) {
			ll_mine.setVisibility(View.VISIBLE);
		} else {
			ll_other.setVisibility(View.VISIBLE);
		}

		btn_back.setOnClickListener(this);
		iv_avatar.setOnClickListener(this);
		tv_games.setOnClickListener(this);
		tv_following.setOnClickListener(this);
		tv_fans.setOnClickListener(this);
		tv_flowers.setOnClickListener(this);
		findViewById(R.id.btn_home_album).setOnClickListener(this);
		btn_follow.setOnClickListener(this);
		findViewById(R.id.btn_home_flower).setOnClickListener(this);
		findViewById(R.id.btn_home_leave_message).setOnClickListener(this);
		findViewById(R.id.btn_home_sixin).setOnClickListener(this);
		findViewById(R.id.btn_home_invite).setOnClickListener(this);
		findViewById(R.id.btn_home_edit).setOnClickListener(this);
		findViewById(R.id.btn_home_mood).setOnClickListener(this);
		findViewById(R.id.btn_home_upload).setOnClickListener(this);
		findViewById(R.id.btn_home_exchange).setOnClickListener(this);
	}

	/**
	 * 取主页的用户并放进 UserManager，相册、玩过的游戏、粉丝/关注列表都从那里按 id 取。
	 */
	private void initUser() {
		if (isMine) {
			user = LocalUser.getIns().getUserMyself();
			UserManager.getIns().addUser(user);
		} else {
			// Looked up by id in UserManager, where a User passed by the caller was stored in
			// onCreate.
			user = UserManager.getIns().getUser(id);
		}
		// Normalise id to the loaded user's id, so later checks and intents use the same value.
		id = user.getId();
	}

	/**
	 * 该用户的动态列表
	 */
	private void initDynamicList() {
		// Release the previous list before replacing it, which happens when the tab switches to
		// another account.
		if (dynamicBasicList != null) {
			dynamicBasicList.release();
		}
		dynamicBasicList = new DynamicBasicList();
		dynamicBasicList.setUser(user);
		dynamicBasicList.setState(1);
		dynamicBasicList.setIonShowBigPicListener(this);
		dynamicBasicList.initListView(this, view, R.id.lv_home_dynamic, new ArrayList(), 1);
		dynamicBasicList.initNewdata();
	}

	private void showUser() {
		// A null name is shown as empty; others' page titles are built from it.
		String name = user.getName() == null ? "" : user.getName();
		if (isMine) {
			tv_title.setText("我的主页");
		} else {
			tv_title.setText(name + " 的主页");
		}
		tv_name.setText(name);
		tv_signature.setText(user.getGexingqianming());
		tv_games.setText("游戏\n" + user.getAlreadyplaygames());
		tv_following.setText("关注\n" + user.getFollowingnums());
		tv_fans.setText("粉丝\n" + user.getFollowersnums());
		tv_visitors.setText("访客\n" + user.getGothisNums());
		tv_flowers.setText("鲜花\n" + user.getFlowers());
		// getIsAttention() == 1 means the user is already followed. onClick uses the same test to
		// choose between unfollow and follow.
		if (user.getIsAttention() == 1) {
			btn_follow.setText("取消关注");
		} else {
			btn_follow.setText("关注");
		}
		ImageLoader.getInstance().displayImage(user.getIconUrl(), iv_avatar, options);
	}

	/**
	 * 他人主页上的操作需要登录
	 */
	private boolean checkLogin() {
		// When logged out it opens the login page and returns false, so the caller skips the
		// action.
		if (!LocalUser.isLogin()) {
			PageUtil.jump2Login(this);
			return false;
		}
		return true;
	}

	private void openPhotoLibrary(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, requestCode);
	}

	private void leaveMessage() {
		Intent intent = new Intent(this, PageRate.class);
		// Opens PageRate for this user with dynamicState 2. It serves both as a message on another
		// user's page and as a mood post on one's own page. A RESULT_OK under REQUEST_RATE reloads
		// the dynamic list.
		intent.putExtra("dynamicState", 2);
		intent.putExtra("userID", user.getId());
		intent.putExtra("userName", user.getName());
		startActivityForResult(intent, REQUEST_RATE);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.iv_home_avatar:
			// On one's own page a tap changes the avatar. On other pages the icon URL is stored as
			// the view's tag, because onShowBigPic reads the image URL from the tag.
			if (isMine) {
				// 换头像
				openPhotoLibrary(REQUEST_AVATAR_LIBRARY);
			} else {
				v.setTag(user.getIconUrl());
				onShowBigPic(v);
			}
			break;
		case R.id.tv_home_games:
			intent = new Intent(this, PagePlayed.class);
			intent.putExtra("USERID", user.getId());
			startActivity(intent);
			break;
		case R.id.tv_home_following:
			intent = new Intent(this, PagePeopleList.class);
			intent.putExtra("USERID", user.getId());
			// PagePeopleList gets 3 for the following list here and 1 for the fans list below.
			intent.putExtra("isFollowing", 3);
			startActivity(intent);
			break;
		case R.id.tv_home_fans:
			intent = new Intent(this, PagePeopleList.class);
			intent.putExtra("USERID", user.getId());
			intent.putExtra("isFollowing", 1);
			startActivity(intent);
			break;
		case R.id.tv_home_flowers:
			// 鲜花记录
			intent = new Intent(this, PageSendFlowers.class);
			intent.putExtra("send_flower_user_id", user.getId());
			startActivity(intent);
			break;
		case R.id.btn_home_album:
			intent = new Intent(this, PageAlbum.class);
			intent.putExtra("USERID", user.getId());
			startActivity(intent);
			break;
		case R.id.btn_home_follow:
			// The current attention state decides whether this tap cancels the follow or follows.
			if (checkLogin()) {
				excuteFollow(user.getIsAttention() == 1);
			}
			break;
		case R.id.btn_home_flower:
			if (checkLogin()) {
				excuteSendFlower();
			}
			break;
		case R.id.btn_home_leave_message:
			if (checkLogin()) {
				leaveMessage();
			}
			break;
		case R.id.btn_home_sixin:
			if (checkLogin()) {
				PageUtil.jump2Reply(this, user.getId(), user.getName());
			}
			break;
		case R.id.btn_home_invite:
			if (checkLogin()) {
				intent = new Intent(this, PageInvitePlay.class);
				intent.putExtra("invite_play_be_user_id", user.getId());
				startActivity(intent);
			}
			break;
		case R.id.btn_home_edit:
			intent = new Intent(this, PageEditProfile.class);
			intent.putExtra("MODIFY", 1);
			// A RESULT_OK from the editor rereads the page so that the edited fields show.
			startActivityForResult(intent, REQUEST_EDIT_PROFILE);
			break;
		case R.id.btn_home_mood:
			// 给自己留言即发表心情
			leaveMessage();
			break;
		case R.id.btn_home_upload:
			openPhotoLibrary(REQUEST_PHOTO_LIBRARY);
			break;
		case R.id.btn_home_exchange:
			startActivity(new Intent(this, PageExchange.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Picked image URIs are uploaded with picSex 2 from the photo button and picSex 1 from the
		// avatar.
		case REQUEST_PHOTO_LIBRARY:
			if (resultCode == RESULT_OK && data != null) {
				excuteUpload(data.getData(), 2);
			}
			break;
		case REQUEST_AVATAR_LIBRARY:
			if (resultCode == RESULT_OK && data != null) {
				excuteUpload(data.getData(), 1);
			}
			break;
		case REQUEST_EDIT_PROFILE:
			if (resultCode == RESULT_OK) {
				excuteReadHomePage();
			}
			break;
		case REQUEST_RATE:
			if (resultCode == RESULT_OK) {
				// 留言或心情已发表
				setResult(RESULT_OK);
				dynamicBasicList.clearAndInitData();
			}
			break;
		case REQUEST_DYNAMIC_DETAIL:
			// The dynamic detail screen returned a change, so the list is reloaded from the start.
			if (resultCode == RESULT_OK) {
				dynamicBasicList.clearAndInitData();
			}
			break;
		case REQUEST_HOME_PAGE:
			// 从别人的主页回来，允许再次打开同一个人
			dynamicBasicList.setCurId();
			if (resultCode == RESULT_OK) {
				excuteReadHomePage();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 动态中的大图
	 */
	@Override
	public void onShowBigPic(View v) {
		// Views without a tag carry no image URL and are ignored.
		if (v.getTag() == null) {
			return;
		}
		if (window == null) {
			View viewpop = LayoutInflater.from(this).inflate(R.layout.page_image_big, null);
			imageViewBig = (ImageView) viewpop.findViewById(R.id.item_pop_image_big);
			window = new PopupWindow(viewpop, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			imageViewBig.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					window.dismiss();
				}
			});
			// The background drawable, together with focusable and outside-touchable, lets a back
			// press or an outside tap dismiss the popup; a tap on the image dismisses it as well.
			window.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_bg));
			window.setFocusable(true);
			window.setOutsideTouchable(true);
		}
		// The image is shown unscaled, using the app's no-scale display options.
		ImageLoader.getInstance().displayImage(v.getTag().toString(), imageViewBig,
				AlderoApplication.getOptionsNOScale());
		window.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	final void excuteReadHomePage() {
		// A call while a read is running is dropped, not queued.
		if (mReadTask == null) {
			pb_loading.setVisibility(View.VISIBLE);
			mReadTask = new ReadHomePageTask(user);
			// From API 11 on, AsyncTask.execute runs tasks one after another, so the shared
			// ThreadPool executor is used to let tasks run in parallel; older versions use plain
			// execute.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				mReadTask.executeOnExecutor(ThreadPool.getExecutor(), (Void) null);
			} else {
				mReadTask.execute();
			}
		}
	}

	final void excuteFollow(boolean cancel) {
		if (mFollowTask == null) {
			mFollowTask = new FollowTask(cancel);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				mFollowTask.executeOnExecutor(ThreadPool.getExecutor(), (Void) null);
			} else {
				mFollowTask.execute();
			}
		}
	}

	final void excuteSendFlower() {
		if (mFlowerTask == null) {
			mFlowerTask = new SendFlowerTask();
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				mFlowerTask.executeOnExecutor(ThreadPool.getExecutor(), (Void) null);
			} else {
				mFlowerTask.execute();
			}
		}
	}

	final void excuteUpload(Uri uri, int picSex) {
		// A null URI from the picker is ignored.
		if (mUploadTask == null && uri != null) {
			pb_loading.setVisibility(View.VISIBLE);
			mUploadTask = new UploadImageTask(uri, picSex);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				mUploadTask.executeOnExecutor(ThreadPool.getExecutor(), (Void) null);
			} else {
				mUploadTask.execute();
			}
		}
	}

	/**
	 * 异步读取主页资料，填进 user
	 */
	class ReadHomePageTask extends AsyncTask<Void, Void, Integer> {
		/**
		 * The user this read was started for. It is compared with the current user afterwards so
		 * that results for a replaced account are dropped.
		 */
		final User homeUser;

		ReadHomePageTask(User u) {
			homeUser = u;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// An exception leaves 0, which onPostExecute treats as failure.
			int code = 0;
			try {
				code = HttpTool.readHomePage(homeUser);
			} catch (Exception e) {
				Logger.getInstance().e(TAG, e);
			}
			return code;
		}

		@Override
		protected void onPostExecute(Integer code) {
			// The field is cleared before the stale check so that a new read can start even when
			// this result is discarded.
			mReadTask = null;
			pb_loading.setVisibility(View.GONE);
			// 换账号后旧的结果不再显示
			if (homeUser != user) {
				return;
			}
			// Only 1 counts as success.
			if (code == 1) {
				if (isMine && !TextUtils.isEmpty(user.getIconUrl())) {
					// getUserMyself 每次都用本地保存的头像覆盖
					LocalUser.getIns().setIconUrl(user.getIconUrl());
				}
				if (isMine && !TextUtils.isEmpty(user.getName())) {
					// 名字也一样；QQ 登录只带回 id，名字以服务器为准并保存
					LocalUser.getIns().setNickName(user.getName());
					LocalUser.saveLocalUser();
				}
				showUser();
			} else {
				Util.markText(PageMyCoolHu.this, "获取主页信息失败，请稍后再试!");
			}
		}
	}

	/**
	 * 关注 / 取消关注
	 */
	class FollowTask extends AsyncTask<Void, Void, Integer> {
		final boolean cancel;

		FollowTask(boolean cancel) {
			this.cancel = cancel;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int code = 0;
			try {
				if (cancel) {
					// The request goes to HttpTool with the whole user; cancel was fixed when the
					// task was created, from the state the user saw.
					code = HttpTool.cancelFollowing(user);
				} else {
					code = HttpTool.following(user);
				}
			} catch (Exception e) {
				Logger.getInstance().e(TAG, e);
			}
			return code;
		}

		@Override
		protected void onPostExecute(Integer code) {
			mFollowTask = null;
			// 1 is success, 100 sends the user to login, and any other code is reported as a
			// failure.
			switch (code) {
			case 1:
				// RESULT_OK tells the opening screen that a follow state changed.
				setResult(RESULT_OK);
				Util.markText(PageMyCoolHu.this, cancel ? "已取消关注" : "关注成功");
				showUser();
				// 粉丝数以服务器为准
				excuteReadHomePage();
				break;
			case 100:
				PageUtil.jump2Login(PageMyCoolHu.this);
				break;
			default:
				Util.markText(PageMyCoolHu.this, cancel ? "取消关注失败" : "关注失败");
				break;
			}
		}
	}

	/**
	 * 送花
	 */
	class SendFlowerTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			int code = 0;
			try {
				// An exception leaves 0, shown as a send failure.
				code = HttpTool.sendFlower(user);
			} catch (Exception e) {
				Logger.getInstance().e(TAG, e);
			}
			return code;
		}

		@Override
		protected void onPostExecute(Integer code) {
			mFlowerTask = null;
			switch (code) {
			case 1:
				// As with following, RESULT_OK signals the opener that this user's data changed.
				setResult(RESULT_OK);
				Util.markText(PageMyCoolHu.this, "送花成功");
				showUser();
				break;
			case 100:
				PageUtil.jump2Login(PageMyCoolHu.this);
				break;
			default:
				Util.markText(PageMyCoolHu.this, "送花失败");
				break;
			}
		}
	}

	/**
	 * 上传照片（picSex 2）或头像（picSex 1）
	 */
	class UploadImageTask extends AsyncTask<Void, Void, Integer> {
		final Uri uri;
		final int picSex;

		UploadImageTask(Uri uri, int picSex) {
			this.uri = uri;
			this.picSex = picSex;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// The image is loaded from the URI, compressed to JPEG at quality 60 in memory and
				// uploaded. The result codes are 0 for a load failure or exception, 9 when the
				// upload returns null and 1 for success.
				Bitmap bitmap = BitmapUtil.loadImage(PageMyCoolHu.this, uri);
				if (bitmap == null) {
					return 0;
				}
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
				Picture picture = HttpTool.uploadImage(bos.toByteArray(), picSex);
				// null 表示照片数已达上限
				return picture == null ? 9 : 1;
			} catch (Exception e) {
				Logger.getInstance().e(TAG, e);
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer code) {
			mUploadTask = null;
			pb_loading.setVisibility(View.GONE);
			switch (code) {
			case 1:
				Util.markText(PageMyCoolHu.this, "上传成功");
				// After success both the counters and the dynamic list are reloaded, because the
				// new picture can change either.
				excuteReadHomePage();
				dynamicBasicList.clearAndInitData();
				break;
			case 9:
				Util.markText(PageMyCoolHu.this, "照片数量已达上限");
				break;
			default:
				Util.markText(PageMyCoolHu.this, "上传失败");
				break;
			}
		}
	}
}
