/*
 * Runs a login screen with two paths: an account and password login, and a QQ login through the
 * Tencent SDK. The password path checks both fields, then runs UserLoginTask, which sends the
 * email, the MD5 of the password and the stored IMEI to HttpTool.login and maps the integer reply
 * to field errors or success. The QQ path saves the openid and token from the SDK, then runs
 * YanZhengQQ to ask whether that openid is bound. Each task is kept in a field that also acts as
 * its running flag, and showProgress swaps the form and status views while one runs.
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
import android.widget.TextView;

import com.aldero.model.LocalUser;
import com.aldero.thread.ThreadPool;
import com.aldero.util.HttpTool;
import com.aldero.util.MD5;
import com.aldero.util.PageUtil;
import com.aldero.util.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class PageLogin extends Activity {

	/**
	 * Intent extra key read in onCreate to prefill the email field.
	 */
	public final static String EXTRA_EMAIL = "com.example.android.authenticatordemo.extra.EMAIL";
	private final static String SCOPE = "get_simple_userinfo";// 获取用户信息

	/**
	 * Snapshots taken in attemptLogin on the UI thread and read by UserLoginTask in the
	 * background.
	 */
	String mEmail; 
	String mPassword; 

	// UI references.
	EditText mEmailView;
	EditText mPasswordView;
	private View mLoginFormView;
	private View mLoginStatusView;
	private TextView mLoginStatusMessageView;
	private TextView tv_title;
	private Button btn_back;
	/**
	 * Non-null while a password login runs, so attemptLogin returns early. onPostExecute drops the
	 * result once this has been cleared, for example by onDestroy.
	 */
	UserLoginTask mAuthTask = null;
	/**
	 * Created in onCreate; doLogin and onActivityResult both depend on it.
	 */
	private Tencent mTencent=null;

	/**
	 * Set in doComplete before YanZhengQQ is started, which reads it in the background.
	 */
	String openidString=null;
	YanZhengQQ mYanzhengQQ=null;

	private static final String TAG = "PageLogin";
	/**
	 * QQ验证
	 */
	final void excuteYanzhengQQ(){
		// Only one QQ check runs at a time; a login completion that arrives while one is running
		// is dropped.
		if(mYanzhengQQ==null){
			mYanzhengQQ=new YanZhengQQ(PageLogin.this);
			// On API levels above GINGERBREAD_MR1 (10), plain execute runs tasks one after
			// another, so the shared ThreadPool executor is passed instead; older releases use
			// execute.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				mYanzhengQQ.executeOnExecutor(ThreadPool.getExecutor(),
						(Void) null);
			} else {
				mYanzhengQQ.execute();
			}
			showProgress(true);
		}
		
	}
	/**
	 * 获取GPS坐标*/
 final void getGPSPos(Context ctx)
	{
		Intent intent = new Intent();
		intent.setAction("com.dradelin.koohoo.gps");
	    // Only sends the custom action; a receiver elsewhere does the GPS work. The null
	    // permission means receivers need no permission.
	    ctx.sendOrderedBroadcast(intent, null);
	}
	 protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Forwarding the result lets the SDK deliver the login outcome to the listener given
			// in doLogin.
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
		/**
		 * QQ 登录
		 */
		final void doLogin() {
			// The result arrives through BaseUiListener.onComplete, which calls doComplete; SDK
			// errors and cancels are ignored and leave the form as it was.
			mTencent.login(this, SCOPE, new BaseUiListener(PageLogin.this) {
				@Override
				protected void doComplete(JSONObject values) {
				
					try {
						// If any of openid, access_token or expires_in is missing, getString
						// throws before commit, nothing is saved and no QQ check starts.
						SharedPreferences.Editor editor = getSharedPreferences("qqsettinginfo", Context.MODE_PRIVATE).edit();
						editor.putString("openid", values.getString("openid"));
						openidString=values.getString("openid");
						editor.putString("access_token", values.getString("access_token"));
						editor.putString("expires_in",  values.getString("expires_in"));
						editor.commit();
						excuteYanzhengQQ();
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				
			});
		}
		
	final void showProgress(final boolean show) {

		mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
		mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);

	}

	public void attemptLogin() {
		if (mAuthTask != null) {
			return;
		}

		// Reset errors.
		mEmailView.setError(null);
		mPasswordView.setError(null);

		mEmail = mEmailView.getText().toString();
		mPassword = mPasswordView.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// Check for a valid password.
		if (TextUtils.isEmpty(mPassword)) {
			mPasswordView.setError(getString(R.string.error_field_required));
			focusView = mPasswordView;
			cancel = true;
		}

		// Check for a valid email address.
		if (TextUtils.isEmpty(mEmail)) {
			mEmailView.setError(getString(R.string.error_field_required));
			focusView = mEmailView;

			cancel = true;
		}

		if (cancel) {
			focusView.requestFocus();
		} else {
			mLoginStatusMessageView.setText(R.string.login_progress_signing_in);
			showProgress(true);
			// 采用多线程方式提交登陆信息
			mAuthTask = new UserLoginTask(PageLogin.this);

			
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				mAuthTask.executeOnExecutor(ThreadPool.getExecutor(),
						(Void) null);
			} else {
				// UserLoginTask ignores its parameters, so the null argument only satisfies the
				// varargs signature.
				mAuthTask.execute((Void) null);
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		
		// If the extra is absent this is null, and setText(null) leaves the field empty.
		mEmail = getIntent().getStringExtra(EXTRA_EMAIL);
		mEmailView = (EditText) findViewById(R.id.email);
		mEmailView.setText(mEmail);

		mPasswordView = (EditText) findViewById(R.id.password);
		mPasswordView
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView textView, int id,
							KeyEvent keyEvent) {
						// Reacts to the custom login IME action or to Enter, reported as IME_NULL;
						// other actions fall through to default handling.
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
		
		tv_title=(TextView)findViewById(R.id.tv_top_title);
		btn_back=(Button)findViewById(R.id.btn_top_back);
		
		tv_title.setText(getString(R.string.home_settings_item_login));
		findViewById(R.id.sign_in_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						
						attemptLogin();
					}
				});
		findViewById(R.id.register).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						
						PageUtil.jump2Regist(PageLogin.this);
						// The register screen replaces this one instead of stacking on it.
						finish();
						
					}
				});
		findViewById(R.id.sign_in_qq_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						
						doLogin();
						
					}
				});
		mTencent=Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing both fields makes any task that is still running skip its UI work in
		// onPostExecute.
		mAuthTask =null;
		mYanzhengQQ=null;
	}

	/**
	 * Routes onComplete to the overridable doComplete; error and cancel do nothing. The stored
	 * login reference is not read here.
	 */
	static class BaseUiListener  implements IUiListener {
		PageLogin login;
		
		BaseUiListener(PageLogin aLogin)
		{
			login=aLogin;
		}
		
		@Override
		public void onComplete(JSONObject values) {
		
			doComplete(values);
			
		}

		protected  void doComplete(JSONObject values) {
			
		}
		
		@Override
		public void onError(UiError e) {
		
		}

		@Override
		public void onCancel() {
		
		}
	}

	/**
	 * The integer reply drives onPostExecute: 1 is success, 2 is an unknown user, 3 is a wrong
	 * password, and 0 is any other failure.
	 */
	public static class UserLoginTask extends AsyncTask<Void, Void, Integer> {
	
		PageLogin login;
		public UserLoginTask(PageLogin aLogin)
		{
			login=aLogin;
		}
		@Override
		protected Integer doInBackground(Void... params) {
			try {

				// Any exception, including one from hashing or from the network, falls through to
				// return 0, which is treated as a failed login.
				return HttpTool.login(login.mEmail,  MD5.MD5Encode(login.mPassword), LocalUser.getIns().getStrIMEI());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		@Override
		protected void onPostExecute(final Integer ret) {
			// Example: a reply of 3 hides the progress view, puts the error on the password field
			// and focuses it. A code outside 0 to 3 only hides the progress view.
			if (login.mAuthTask != null) {
				login.mAuthTask = null;
				login.showProgress(false);
				
				if (ret==0) {
					LocalUser.setLoginState(false);
					
					Util.markText(login, "登录失败");
					
				} else {
					
					if(ret==2)
					{
						login.mEmailView.setError("用户名不存在");
						login.mEmailView.requestFocus();
					}
					else if(ret==3)
					{
						
						login.mPasswordView.setError("密码错误");
						login.mPasswordView.requestFocus();
					}
					else if(ret==1)
					{
						
						// Success marks the user logged in, saves and reloads LocalUser, asks for
						// a GPS fix, then finishes with RESULT_OK for the caller.
						LocalUser.setLoginState(true);
						LocalUser.saveLocalUser();
						LocalUser.initLocalUser();
						login.getGPSPos(login);
						login.setResult(Activity.RESULT_OK);
						login.finish();
					}

				}
			}
		}

		@Override
		protected void onCancelled() {
			login.mAuthTask = null;
			login.showProgress(false);
		}
	}

	static class YanZhengQQ extends AsyncTask<Void, Void, Integer> {
		PageLogin login;
		/**
		 * Needed because both an exception and a server reply of 0 return 0, and only this flag
		 * tells them apart.
		 */
		boolean failed=false;
		
		YanZhengQQ(PageLogin aLogin)
		{
			login=aLogin;
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			try {

				return HttpTool.isBangdingQQ(login.openidString);
			} catch (Exception e) {
				failed=true;
				e.printStackTrace();
			}
			return 0;
		}

		@Override
		protected void onPostExecute(final Integer ret) {
			if (login.mYanzhengQQ != null) {
				login.mYanzhengQQ = null;
				login.showProgress(false);
				
				// Only a reply of 1 counts as bound. Any other value, including 0, finishes this
				// screen and opens PageRegistByQQ. This path does not call initLocalUser, unlike
				// the password path.
				if (failed) {
					Util.markText(login, "貌似失败了哦");
				} else if (ret==1) {
					LocalUser.setLoginState(true);
					LocalUser.saveLocalUser();
				
					login.getGPSPos(login);
					login.setResult(Activity.RESULT_OK);
					login.finish();
				} else {
					login.finish();
					login.startActivity(new Intent(login,
							PageRegistByQQ.class));
				}
			}
		}

		@Override
		protected void onCancelled() {
			login.mYanzhengQQ = null;
			login.showProgress(false);
		}
	}
}
