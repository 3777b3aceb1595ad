/*
 * Registers a user by one of three routes: a checked form sent by UserRegistTask, a one-tap
 * QuickRegistTask, or a QQ login whose openid YanZhengQQ checks against the server. Each route
 * runs an AsyncTask on the ThreadPool executor, or with plain execute on older SDKs. The task's
 * field stays set while the task runs, so repeat taps start nothing. Completion handlers clear
 * that field, restore the UI, and then either finish this activity and open the next page or show
 * an error. Successful routes set LocalUser's login state and save it before leaving.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldero.model.LocalUser;
import com.aldero.thread.ThreadPool;
import com.aldero.util.HttpTool;
import com.aldero.util.PageUtil;
import com.aldero.util.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity which displays the registration screen, offering quick
 * registration and QQ login as well.
 */
public class PageRegist extends Activity {
	/**
	 * Keep track of the registration task to ensure we can cancel it if requested.
	 */
	UserRegistTask mAuthTask = null;
	/**
	 * The default email to populate the email field with.
	 */
	public static final String EXTRA_EMAIL = "com.example.android.authenticatordemo.extra.EMAIL";
	/**
	 * Values for email and password at the time of the login attempt.
	 */
	String mEmail;
	String mPassword;
	/**
	 * UserRegistTask.doInBackground reads these fields off the UI thread, so attemptLogin copies
	 * them from the views once, before the task starts.
	 */
	String mPhoneNumber;
	/**
	 * UI references.
	 */
	EditText mEmailView;
	private EditText mPasswordView;
	EditText mPhoneNumberView;
	private View mLoginFormView;
	private View mLoginStatusView;
	private TextView mLoginStatusMessageView;
	private TextView tv_title;
	private Button btn_back;
	/**
	 * Non-null while quick registration runs; excuteQuickTask ignores taps until
	 * quickTaskCommplete sets it back to null.
	 */
	private QuickRegistTask quickRegistTask;
	private RelativeLayout rl_loading;
	
	/**
	 * 验证QQ是否已绑定的任务
	 */
	YanZhengQQ mYanzhengQQ=null;

	private Button btn_quick;
	//-------------------QQ登录相关数据------------------
	
	private static final String SCOPE = "get_simple_userinfo";
	/**
	 * Set from the QQ login response just before excuteYanzhengQQ, which sends it to the server;
	 * null until a login completes.
	 */
	String openidString=null;
	private Tencent mTencent = null;
	/**
	 * QQ登录回调，结果由子类在doComplete中处理
	 */
	private class BaseUiListener implements IUiListener{
		@Override
		public void onComplete(JSONObject response) {
			// Only doComplete is overridden, by doLogin's listener; onError and onCancel do
			// nothing, so the form stays as it was.
			doComplete(response);
		}
		protected void doComplete(JSONObject response) {
		}

		@Override
		public void onError(UiError e) {
		}
		@Override
		public void onCancel() {
		}
	}

	//-------------------QQ登录相关数据------------------
	
	
	final void doLogin() {
		// mTencent is created in onCreate, and the login result reaches this listener through
		// onActivityResult.
		mTencent.login(this, SCOPE, new BaseUiListener() {
			/**
			 * 1.取得openid等数据，并写入本地文件
			 * 2.使用数据去验证是否绑定QQ，如果是则登陆，如果否，则去QQ快速注册页面
			 */
			@Override
			protected void doComplete(JSONObject response) {
				try {
					// If any of the three keys is missing, getString throws, the later puts and
					// the commit are skipped, and the bind check never starts; openidString may
					// already hold the openid by then.
					SharedPreferences settinginfo = getSharedPreferences("qqsettinginfo", Context.MODE_PRIVATE);  
		        	SharedPreferences.Editor editor = settinginfo.edit();
		        	editor.putString("openid", response.getString("openid"));
		        	openidString=response.getString("openid");
		        	editor.putString("access_token", response.getString("access_token"));
		        	editor.putString("expires_in", response.getString("expires_in"));
		        	editor.commit();
		        	// Runs only after the commit, so the stored openid and token are in place
		        	// before the bind check.
		        	excuteYanzhengQQ();
					
				} catch (JSONException e) {
					e.printStackTrace();
					Util.qprintln(response.toString());
				}
			}
		});
	}
	/**
	 * 开启快速注册进程
	 */
	final void excuteQuickTask() {
		if (quickRegistTask==null) {
			quickRegistTask=new QuickRegistTask();
			// API 12 and up take the shared executor; GINGERBREAD_MR1 and below fall back to
			// execute.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				quickRegistTask.executeOnExecutor(
						ThreadPool.getExecutor(), (Void)null);
			} else {
				quickRegistTask.execute();
			}
			// quickTaskCommplete clicks it back on only when registration fails; on success the
			// activity finishes.
			btn_quick.setClickable(false);
		}
	}
	/**
	 * 判断QQ是否绑定了
	 */
	final void excuteYanzhengQQ() {
		if (mYanzhengQQ==null) {
			mYanzhengQQ = new YanZhengQQ();
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				mYanzhengQQ.executeOnExecutor(
						ThreadPool.getExecutor(), (Void)null);
			} else {
				mYanzhengQQ.execute();
			}
			// Swaps the form for the status view until YanZhengQQ finishes or is cancelled.
			showProgress(true);
		}
	}

	/**
	 * Sends an ordered broadcast with the "com.dradelin.koohoo.gps" action and no receiver
	 * permission; it is sent after a successful registration or QQ login.
	 */
	final void getGPSPos(Context context) {
		Intent mIntent = new Intent();
		mIntent.setAction("com.dradelin.koohoo.gps");
		context.sendOrderedBroadcast(mIntent, null);
	}
	/**
	 * 对本地登陆进行判断设置等
	 */
	final void quickTaskCommplete(int result) {
		// A result that arrives after the field was cleared is ignored.
		if (quickRegistTask!=null) {
			// Only 1 counts as success; any other value, including the field's starting 0, shows
			// the failure toast and clicks the button back on.
			if (result  == 1) {
				LocalUser.setLoginState(true);
				LocalUser.saveLocalUser();
				Intent mIntent = new Intent();
				mIntent.setClass(this, PageRegistCommplete.class);
				startActivity(mIntent);
				finish();
			} else {
				Util.markText(this, "貌似失败了哦");
				btn_quick.setClickable(true);
			}
			rl_loading.setVisibility(View.GONE);
			quickRegistTask=null;
		}
	}

	/**
	 * Shows the progress UI and hides the login form.
	 */
	final void showProgress(final boolean show) {
		// Exactly one of the two views is visible at a time.
		mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
		mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
	}
	/**
	 * 主要是对本地登入进行验证（是否是合法可用的登陆密码等）
	 * 验证通过后将用户名与登陆密码交付给服务器核对
	 * 核对通过后，本地更新用户标识 投递当前GPS位置
	 * 根据来源中止或者进入下一步
	 */
	public void attemptLogin() {
		// Returns early while a registration request is running, so one tap makes one request.
		if (mAuthTask != null) {
			return;
		}
		// Reset errors.
		mEmailView.setError(null);
		mPasswordView.setError(null);
		mPhoneNumberView.setError(null);
		// Store values at the time of the login attempt.
		mEmail = mEmailView.getText().toString();
		mPassword = mPasswordView.getText().toString();
		mPhoneNumber = mPhoneNumberView.getText().toString();
		boolean cancel = false;
		// Each failing field keeps its own error, but focusView ends on the last failure in the
		// order password, username, phone: if password and phone both fail, the phone field gets
		// focus.
		View focusView = null;

		// Check for a valid password.
		if (TextUtils.isEmpty(mPassword)) {
			mPasswordView.setError(getString(R.string.error_field_required));
			focusView = mPasswordView;
			cancel = true;
		} else if (mPassword.length() < 6) {
			mPasswordView.setError("密码至少需要6位数");
			focusView = mPasswordView;
			cancel = true;
		}
		// Check for a valid user name.
		if (TextUtils.isEmpty(mEmail)) {
			mEmailView.setError(getString(R.string.error_field_required));
			focusView = mEmailView;
			cancel = true;
		} else if (mEmail.length() > 10) {
			mEmailView.setError("用户名不能超过10个字");
			focusView = mEmailView;
			cancel = true;
		}
		// Check for a valid phone number.
		if (TextUtils.isEmpty(mPhoneNumber)) {
			mPhoneNumberView.setError("输入不能为空");
			focusView = mPhoneNumberView;
			cancel = true;
		} else if (mPhoneNumber.length()!=11||!mPhoneNumber.startsWith("1")) {
			mPhoneNumberView.setError("请输入正确手机号");
			focusView = mPhoneNumberView;
			cancel = true;
		}
		if (cancel) {
			focusView.requestFocus();
		} else {
			mLoginStatusMessageView.setText(R.string.login_progress_signing_in);
			showProgress(true);
			mAuthTask = new UserRegistTask();
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				mAuthTask.executeOnExecutor(
						ThreadPool.getExecutor(), (Void)null);
			} else {
				// Pre-Honeycomb path; execute runs the task on AsyncTask's default executor.
				mAuthTask.execute((Void)null);
			}

		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result so the Tencent SDK can call the listener set in doLogin.
		mTencent.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Prefills the username field from the intent extra; the field is left blank when the
		// extra is missing.
		mEmail = getIntent().getStringExtra(EXTRA_EMAIL);
		mEmailView = (EditText) findViewById(R.id.email);
		mEmailView.setText(mEmail);
		rl_loading = (RelativeLayout) findViewById(R.id.actit_login_rl_loading);
		mPhoneNumberView = (EditText) findViewById(R.id.mobileCode);
		mPasswordView = (EditText) findViewById(R.id.password);
		mPasswordView
		.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int id,
					KeyEvent keyEvent) {
				// Both the layout's login action and a plain Enter key (IME_NULL) submit the form.
				if (id == R.id.login || id == EditorInfo.IME_NULL) {
					attemptLogin();
					return true;
				}
				return false;
			}
		});
		mLoginFormView = findViewById(R.id.login_form);
		mLoginStatusView = findViewById(R.id.login_status);
		mLoginStatusMessageView = (TextView) findViewById(R.id.login_status_message);
		findViewById(R.id.sign_in_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						attemptLogin();
					}
				});
		findViewById(R.id.login_sign_up).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// This page closes once the login page is opened.
						PageUtil.jump2Login(PageRegist.this);
						finish();
					}
				});
		findViewById(R.id.qqloginbtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						doLogin();
					}
				});
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
		tv_title = (TextView) findViewById(R.id.comm_buttom_title);
		tv_title.setText(getString(R.string.regist));
		btn_back = (Button) findViewById(R.id.comm_buttom_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			//activity页面返回键
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_quick = (Button) findViewById(R.id.login_quick);
		btn_quick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				excuteQuickTask();
			}
		});
	}

	class QuickRegistTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Written in doInBackground and read in onPostExecute on the UI thread; it stays 0 if
		 * quickRegist does not return a value.
		 */
		int state=0;
		@Override
		protected Void doInBackground(Void... params) {
			state=HttpTool.quickRegist();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			quickTaskCommplete(state);
		}
	}

	/**
	 * 注册类 向服务器交付用户名 ，密码 电话吧 IMEl
	 * @ 1.交付数据并等待结果
	 * 2.根据结果设置等信息
	 * @ 逻辑步骤 1.投递信息
	 * 2.显示控件
	 * 3.收到服务器通报并采取相应措施
	 */
	public class UserRegistTask extends AsyncTask<Void, Void, Integer> {
		public UserRegistTask() {
		}
		@Override
		protected Integer doInBackground(Void... params) {
			int state=0;
			try {
				// An exception leaves state at 0, so onPostExecute reports it as a failed
				// registration.
				state=HttpTool.regist(mEmail,mPassword,mPhoneNumber,LocalUser.getIns().getStrIMEI());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return state;
		}
		@Override
		protected void onCancelled() {
			// Cleared so attemptLogin can start a new request after a cancel.
			mAuthTask = null;
			showProgress(false);
		}
		@Override
		protected void onPostExecute(final Integer success) {
			mAuthTask = null;
			showProgress(false);
			// 0 is failure, 3 is username taken, 8 is a sensitive word in the username, 9 is phone
			// already registered, and 1 is success; any other code only hides the progress view.
			if (success == 0) {
				Util.markText(PageRegist.this, "注册失败");
				LocalUser.setLoginState(false);
			} else if(success == 3){
				mEmailView.setError("用户名已经存在");
				mEmailView.requestFocus();
			} else if(success == 8){
				mEmailView.setError("用户名存在敏感字");
				mEmailView.requestFocus();
			} else if(success == 9){
				mPhoneNumberView.setError("手机号码已注册");
				mPhoneNumberView.requestFocus();
			} else if(success == 1){
				LocalUser.setLoginState(true);
				LocalUser.saveLocalUser();
				// The page finishes first, then PageEditProfile opens with MODIFY set to 2, and
				// the GPS broadcast is sent last.
				PageRegist.this.finish();
				Intent mIntent=new Intent(PageRegist.this,PageEditProfile.class);
				mIntent.putExtra("MODIFY", 2);
				startActivity(mIntent);
				Util.markText(PageRegist.this, "注册成功");
				getGPSPos(PageRegist.this);
			}
		}
	}

	/**
	 * 验证QQ是否已绑定：已绑定则登录，否则进入QQ注册页面
	 */
	class YanZhengQQ extends AsyncTask<Void, Void, Integer> {
		/**
		 * Marks a thrown request, because doInBackground also returns 0 in that case, and 0 from
		 * the server means not bound.
		 */
		boolean failed=false;
		@Override
		protected Integer doInBackground(Void... params) {
			int state=0;
			try {
				state=HttpTool.isBangdingQQ(openidString);
			} catch (Exception e) {
				failed=true;
				e.printStackTrace();
			}
			return state;
		}
		@Override
		protected void onCancelled() {
			mYanzhengQQ = null;
			showProgress(false);
		}
		@Override
		protected void onPostExecute(final Integer result) {
			// Handles the result only while the field is still set, then clears it so a later QQ
			// login can run the check again.
			if (mYanzhengQQ != null) {
				mYanzhengQQ = null;
				showProgress(false);
				if (failed) {
					Util.markText(PageRegist.this, "貌似失败了哦");
				} else if (result==1) {
					LocalUser.setLoginState(true);
					LocalUser.saveLocalUser();
					getGPSPos(PageRegist.this);
					// Tells the calling activity that login succeeded.
					setResult(RESULT_OK);
					PageRegist.this.finish();
				} else {
					// Any result other than 1 opens QQ registration. A request that throws
					// is reported as a failure above instead.
					PageRegist.this.finish();
					startActivity(new Intent(PageRegist.this,PageRegistByQQ.class));
				}
			}
		}
	}
}
