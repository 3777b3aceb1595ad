/*
 * Registers a new account tied to a QQ login that was saved earlier, using a phone number the user
 * types in. onCreate reads the stored openid and token from preferences. If they exist, it starts
 * GetQQUserInfo, which fetches the QQ nickname and avatar URL and shows them. attemptLogin checks
 * the phone number and starts UserRegistTask, which sends the nickname, phone, IMEI, avatar and
 * openid to HttpTool.registQQ and acts on the returned code. Both tasks write their results back
 * into fields of this activity and share one progress dialog.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldero.model.LocalUser;
import com.aldero.thread.ThreadPool;
import com.aldero.util.HttpTool;
import com.aldero.util.Util;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

public class PageRegistByQQ extends Activity{
	private static final int PROGRESS_DIALOG = 0;
	public static final String EXTRA_EMAIL = "com.example.android.authenticatordemo.extra.EMAIL";

	/**
	 * Non-null only while a registration request is running; attemptLogin returns early then, so
	 * repeated taps send one request.
	 */
	UserRegistTask mAuthTask = null;
	private String mEmail;
	TextView  mEmailView;
	EditText mPhoneNumberView;
	ImageView touxiangImageView = null;
	String mPhoneNumber;
	/**
	 * Empty when no openid was stored; it is still passed to registQQ as is.
	 */
	String openid ;//qq服务器反回来的信息
	Tencent	mTencent=null;
	private String access_token;
	private String expires_in;
	private ProgressDialog progressDialog = null;
	DisplayImageOptions options ;
	/**
	 * Set while the QQ profile fetch runs and cleared when it ends, so excuteGetQQInfo starts at
	 * most one fetch at a time.
	 */
	GetQQUserInfo getQQUserInfo = null;
	/**
	 * touxiang and nickName are written only by GetQQUserInfo; if no openid was stored or the
	 * fetch failed, registration sends them as null.
	 */
	String touxiang  = null;
	String nickName = null;
	private TextView tv_title;
	private Button btn_back;
	private String mPassword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_byqq);//绑定到已经存在的qq账号
		mEmail = getIntent().getStringExtra(EXTRA_EMAIL);
		mEmailView = (TextView)findViewById(R.id.tv_mEmailView);

		mEmailView.setText(mEmail);

		// Shows the default icon while the avatar loads and when its URL is empty, and caches the
		// image in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.defaulticon)
		.showStubImage(R.drawable.defaulticon)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		mPhoneNumberView = (EditText)findViewById(R.id.et_phone);
		touxiangImageView = (ImageView) findViewById(R.id.iv_user_head_image);

		findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attemptLogin();
			}
		});

		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());

		// Missing keys come back as "", so with no saved login all three values are empty.
		SharedPreferences preferences = this.getSharedPreferences("qqsettinginfo", Context.MODE_PRIVATE);

		openid = preferences.getString("openid", "");
		access_token = preferences.getString("access_token", "");
		expires_in = preferences.getString("expires_in","");

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("绑定QQ");
		
		btn_back =  (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The token must be set on the Tencent instance before excuteGetQQInfo, because its
		// request call relies on that login.
		if(!TextUtils.isEmpty(openid)){
			// 恢复已保存的QQ登录信息后获取QQ用户资料
			mTencent.setOpenId(openid);
			mTencent.setAccessToken(access_token, expires_in);
			excuteGetQQInfo();  
		}


	}

	/**
	 * Sends an ordered broadcast with no permission required; any receiver registered for this
	 * action gets it. It is called only after a successful registration.
	 */
	final void getGPSPos(Context context) {
		// 通过向广播发送请求来获得GPS位置
			Intent Orderintent = new Intent();
			// 产生一个Action为com.dradelin.koohoo.gps的object
			Orderintent.setAction("com.dradelin.koohoo.gps");
		
			// 以sendOrderedBroadcast方式发送Orderintent
			context.sendOrderedBroadcast(Orderintent, null);
	}

	private void excuteGetQQInfo(){
		if(getQQUserInfo == null ){
			getQQUserInfo = new GetQQUserInfo(PageRegistByQQ.this);
			showProgress(true);
			// executeOnExecutor exists only above API 10, so older devices fall back to execute
			// and its default executor.
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
				getQQUserInfo.executeOnExecutor(ThreadPool.getExecutor(), new Void[]{null});
			}
			else
				getQQUserInfo.execute(new Void[0]);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id)
		{
			case PROGRESS_DIALOG:
			{
				progressDialog = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCancelable(false);
				progressDialog
						.setMessage("请求中");
				return progressDialog;
			}
		}
		return null;
	}

	/**
	 * The first showDialog call builds the dialog through onCreateDialog. Both tasks share this
	 * one dialog, so whichever finishes first hides it.
	 */
	final void showProgress(boolean show) {
		if (show)
		{
			showDialog(PROGRESS_DIALOG);
		} else if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
	}

	/**
	 * The phone number must be non-empty, exactly 11 characters and start with "1". For example
	 * "13812345678" passes, "1381234567" (10 characters) fails, and "23812345678" fails.
	 */
	public void attemptLogin() {
			if (mAuthTask != null) {
				return;
			}
			mEmailView.setError(null);

			mPhoneNumberView.setError(null);

			mEmail = mEmailView.getText().toString();

			mPhoneNumber = mPhoneNumberView.getText().toString();

			boolean cancel = false;
			View focusView = null;

			if (TextUtils.isEmpty(mPhoneNumber)) {
				mPhoneNumberView.setError("输入不能为空");
				focusView = mPhoneNumberView;
				cancel = true;
			}else if(!(mPhoneNumber.length()==11 && mPhoneNumber.startsWith("1")) ){
				mPhoneNumberView.setError("请输入正确手机号");
				focusView = mPhoneNumberView;
				cancel = true;
			}

			if (cancel) {
				focusView.requestFocus();
			} else {
				showProgress(true);
				mAuthTask = new UserRegistTask(this);
				if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					mAuthTask.executeOnExecutor(ThreadPool.getExecutor(), new Void[]{null});
				}else
					mAuthTask.execute(new Void[]{null});
			}
		}

	/**
	 * Runs the QQ profile request off the main thread and hands nickname and avatar URL to the
	 * activity through its fields.
	 */
	public static class GetQQUserInfo extends AsyncTask<Void, Void, Integer> {

		final PageRegistByQQ	activity;
		
		public GetQQUserInfo(PageRegistByQQ page){
			super();
			activity = page;
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			
			JSONObject jsonObject = activity.mTencent.request("user/get_simple_userinfo", "GET");
	        
			int resultcode = -1;
			try {
				// Only a "ret" of 0 counts as success and yields 1. Any other value, or a
				// JSONException, leaves -1, and the screen keeps its defaults.
				if(jsonObject.getInt("ret") == 0){
					resultcode = 1;
					activity.touxiang = jsonObject.getString("figureurl_qq_2");
					activity.nickName = jsonObject.getString("nickname");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return resultcode;
		}
		
		@Override
		protected void onCancelled() {
			activity.getQQUserInfo  = null;
			activity.showProgress(false);
		}
		
		@Override
		protected void onPostExecute(final Integer result) {
			// The result is applied only while the field still points to a task, and the field is
			// cleared first, so the result is used once.
			if(activity.getQQUserInfo != null){
				activity.getQQUserInfo  = null;
				activity.showProgress(false);
				
				if(result == 1){
					
					activity.mEmailView.setText(activity.nickName);
					ImageLoader.getInstance().displayImage(activity.touxiang , activity.touxiangImageView , activity.options);
				}
			}
			
		}

	}

	/**
	 * Sends the registration request off the main thread and maps the server's integer reply to UI
	 * feedback.
	 */
	public static class UserRegistTask extends AsyncTask<Void, Void, Integer> {

		final PageRegistByQQ	activity;
		
		public UserRegistTask(PageRegistByQQ page){
			super();
			activity = page;
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			Integer returncode = 0;
			try{
				// The phone number fills two argument positions. Any exception becomes 0, which
				// shows "注册失败".
				returncode = HttpTool.registQQ(activity.nickName,activity.mPhoneNumber, activity.mPhoneNumber, LocalUser.getIns().getStrIMEI(), activity.touxiang , activity.openid);
			}catch (Exception e) {
				returncode = 0;
				e.printStackTrace();
			}
			
			return returncode;
		}
		
		@Override
		protected void onCancelled() {
			activity.mAuthTask = null;
			activity.showProgress(false);
		}
		
		@Override
		protected void onPostExecute(final Integer returnCode) {
			activity.mAuthTask = null;
			
			activity.showProgress(false);
			
			// Codes 3 and 8 mark the name field, 9 marks the phone field, and 1 means success. Any
			// other code only hides the progress dialog.
			if(returnCode == 0){
				Util.markText(activity, "注册失败");
			}else if(returnCode == 3){
				activity.mEmailView.setError("用户名已经存在");
				activity.mEmailView.requestFocus();
			}else if(returnCode == 8){
				activity.mEmailView.setError("用户名存在敏感字");
				activity.mEmailView.requestFocus();
			}else if(returnCode == 9){
				activity.mPhoneNumberView.setError("手机号码已注册");
				activity.mPhoneNumberView.requestFocus();
			}else if(returnCode == 1){
				// On success the user is marked logged in and saved, and PageEditProfile opens
				// with MODIFY 2 and isQQRegist 100. After that the GPS request goes out and this
				// screen closes.
				LocalUser.setLoginState(true);
				LocalUser.saveLocalUser();
				// PageEditProfile shows this number as the password it was registered with.
				LocalUser.getIns().getUserMyself().setPhoneNumber(activity.mPhoneNumber);
				
				Intent extraIntent = new Intent(activity,
						PageEditProfile.class);
				extraIntent.putExtra("MODIFY", 2);
				extraIntent.putExtra("isQQRegist", 100);
				activity.startActivity(extraIntent);
				
				Util.markText(activity, "注册成功");
				
				// The broadcast is sent with the activity as context before finish is called.
				activity.getGPSPos(activity);
				activity.finish();
			}
			
		}

	}
}
