/*
 * Shows a list of users tied to one user: their followers (type 1), the people they follow (type
 * 3), or, for type 5, a list that starts empty and is used to invite people to play a game.
 * onCreate reads USERID and isFollowing from the intent extras, looks the user up through
 * UserManager and passes a list and a handler to PeopleBasicList. For type 5 that handler is
 * mHandler, so a -974 message carrying a User stores it in inviteUser, shows the loading overlay
 * and starts InvitePlayTask. The task's result returns through inviteCommplete, which on success
 * posts -973 so that user is marked invited and the adapter redraws. Only one invite request runs
 * at a time, because mInviteTask stays set until its result arrives.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldero.basic.PeopleBasicList;
import com.aldero.flow.ikaka.util.ToastUtil;
import com.aldero.manager.UserManager;
import com.aldero.model.LocalUser;
import com.aldero.model.User;
import com.aldero.thread.ThreadPool;
import com.aldero.util.HttpTool;
import com.aldero.util.Util;

import java.util.ArrayList;

public class PagePeopleList extends IdianStoreBasicActivity {
	private Button btn_back;
	private TextView tv_title;
	private TextView tv_tips;
	private Button btn_contact;
	private Button btn_convey;
	private String id = null;
	PeopleBasicList peopleBasicList = null;
	private User user = null;
	private Activity activity = null;
	/**
	 * Used when there are no extras at all; if extras exist but lack isFollowing, getInt gives 0
	 * instead, which falls to the default branch with no list set up and a null title.
	 */
	private int type = 3;
	private View view = null;
	/**
	 * Filled only for type 5, from the "game_id" extra; while it is empty, InvitePlayTask sends no
	 * request and the invite counts as failed.
	 */
	String gameID = "";// 期望要邀请玩的游戏ID
	private Intent intent = null;
	private InvitePlayTask mInviteTask;
	/**
	 * Written by the -974 message on the UI thread, read by the task in the background and marked
	 * invited by the -973 message.
	 */
	User inviteUser;
	private static final int NO_APK_FILE_FOUND = 100;//找不到可安装的文件

	RelativeLayout rl_loading;
	private Handler mHandler;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the user id and list type under the same keys onCreate reads from the intent
		// extras.
		outState.putString("USERID", id);
		outState.putInt("isFollowing", type);
	}

	/**
	 * 尝试执行邀请行为
	 */
	final void excuteInvite() {
		// A call made while a task is still pending does nothing; the task reference is cleared
		// only in inviteCommplete.
		if (mInviteTask == null) {
			mInviteTask = new InvitePlayTask();
			// executeOnExecutor exists only above GINGERBREAD_MR1, so older devices fall back to
			// execute().
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				mInviteTask
						.executeOnExecutor(ThreadPool.getExecutor(), (Void)null);
			} else {
				mInviteTask.execute();
			}
		}
	}

	/**
	 * Only a result of 1 counts as success; any other code, including the 0 returned when no
	 * request was sent, shows the failure text.
	 */
	final void inviteCommplete(int res) {
		if (mInviteTask != null) {
			if (res == 1) {
				// Handled later on the UI thread, where the stored inviteUser is flagged and the
				// list redrawn.
				mHandler.sendEmptyMessage(-973);
				Util.markText(PagePeopleList.this, "邀请成功");
			}else{
				Util.markText(PagePeopleList.this, "邀请失败");
			}
			rl_loading.setVisibility(View.GONE);
			// Clearing the reference lets the next -974 message start a new task.
			mInviteTask = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getString("USERID");
			type = bundle.getInt("isFollowing");
			user = UserManager.getIns().getUser(id);
		}
		intent = getIntent();
		setContentView(R.layout.page_people_list);
		
		view = findViewById(R.id.rl_title);
		rl_loading = (RelativeLayout)findViewById(R.id.rl_loading);
		rl_loading.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_contact = (Button) findViewById(R.id.btn_contact);
        btn_contact.setVisibility(View.GONE); 
        btn_convey = (Button) findViewById(R.id.btn_convey);
        btn_convey.setVisibility(View.GONE); 
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_tips.setVisibility(View.GONE); 
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish(); 
			}
		});
		if (peopleBasicList == null) {
			peopleBasicList = new PeopleBasicList();
		}

		String title = null;
		// Without a USERID extra, user is null and the screen closes. An empty name is replaced
		// by the local nickname before the titles are built from it.
		if (user == null) {
			// The bundle is read only when extras exist, so reaching the code below means extras
			// were present.
			finish();
			return;
		}
		if (TextUtils.isEmpty(user.getName()))
			user.setName(LocalUser.getIns().getNickName());

		// Built before the switch because type 5 hands it to the list; types 1 and 3 get a
		// separate new Handler, so their lists never send invite messages here.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -974:
					inviteUser = (User) msg.obj;
					rl_loading.setVisibility(View.VISIBLE);
					excuteInvite();
					break;
				case -973:
					inviteUser.setInvited(true);
					peopleBasicList.mAdapter.notifyDataSetChanged();
					break;
				case NO_APK_FILE_FOUND:
					ToastUtil.showTips(PagePeopleList.this, "没有找到安装包,请先下载!");
					break;

				default:
					break;
				}
			}

		};
		
		switch (type) {
		case 1:
			peopleBasicList.initListView(activity, user, view,
					R.id.lv_people_list, user.getFollowersList(), type,
					new Handler());
			title = user.getName() + " 的粉丝";
			break;

		case 3:
			peopleBasicList.initListView(activity, user, view,
					R.id.lv_people_list, user.getFollowingList(), type,
					new Handler());
			title = user.getName() + " 关注的人";
			break;

		case 5:
			// getExtras() cannot be null at this point, since user is set only when a bundle was
			// present.
			gameID = getIntent().getExtras().getString("game_id");
			peopleBasicList.initListView(activity, user, view,
					R.id.lv_people_list, (ArrayList<User>)new ArrayList(),
					type, mHandler);
			
			// The invite screen has an empty title and instead shows the tips text and a button
			// leading to PageContact.
			title = "";
			tv_tips.setVisibility(View.VISIBLE);
			btn_contact.setVisibility(View.VISIBLE);
			btn_contact.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(PagePeopleList.this, PageContact.class);
					startActivity(intent);
				}
			});
			break;
		default:
			break;
		}
		
		// title is still null for any type other than 1, 3 or 5.
		tv_title.setText(title);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		if (peopleBasicList != null) {
			peopleBasicList.recycleBitmap();
			peopleBasicList.release();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	class InvitePlayTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Stays 0 when the request is skipped, which inviteCommplete reports as a failure.
		 */
		int resCode = 0;

		@Override
		protected Void doInBackground(Void... params) {
			if (inviteUser != null && !TextUtils.isEmpty(gameID)) {
				resCode = HttpTool.invitePlayGame(inviteUser.getId(), gameID);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, so inviteCommplete may change views and reset
			// mInviteTask here.
			inviteCommplete(resCode);
		}

	}
}
