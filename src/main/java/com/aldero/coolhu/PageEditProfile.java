/*
 * Lets the signed-in user edit their profile. onCreate fills the form from the locally stored user
 * and wires the finish and back buttons. attemptLogin copies every field into the activity's
 * string fields and checks them, and starts a UserModifyTask only when all checks pass. That task
 * reads those same fields on a background thread, sends them through HttpTool, and turns the
 * returned integer code into a field error, a message, or a saved name and a finished activity.
 * The shared mAuthTask field stops a second submission from starting while one is running.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aldero.model.LocalUser;
import com.aldero.model.User;
import com.aldero.thread.ThreadPool;
import com.aldero.util.HttpTool;
import com.aldero.util.Util;

/**
 * Screen for editing the user's profile.
 */
public class PageEditProfile extends Activity{

    public static final String TAG = "PageEditProfile";
    /**
     * Compared with the isQQRegist extra; only an exact match shows the binding notice with the
     * account's name and phone number.
     */
    public static final int REGIST_QQ = 100;
    
    private User user;
    
    /**
     * Non-null exactly while a submission is running; attemptLogin returns early in that case, and
     * onPostExecute and onCancelled set it back to null.
     */
    UserModifyTask mAuthTask = null;

    // UI references.
    private TextView tv_title;
    private Button btn_back;
    private View mLoginStatusView;
    private TextView mLoginStatusMessageView;

    private View mLoginFormView;
    private RadioGroup mSexrGroup;
    EditText mKooHooNameEditText;
    private EditText mAgeNianViewEditText;
    private EditText mAgeYueViewEditText;
    private EditText mAgeRiViewEditText;
    private EditText mZhiyeEditText;
    private EditText mHomeTownEditText;
    private EditText mNowTownEditText;
    private EditText mGexingQianMEditText;
	EditText mPhoneNumberViewEditText;

	private LinearLayout modifypros;
	
	/**
	 * Stays 0 when the launching intent has no extras, which hides the binding notice.
	 */
	private int regist=0;
	
	private EditText mPasswordViewEditText;
	private int state=2;//1 修改资料 2 完善资料
    /**
     * Shows the progress UI and hides the login form.
     */
    final void showProgress(final boolean show) {
        // GONE rather than INVISIBLE, so the hidden view takes no space and the spinner and the
        // form swap places.
        mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
        mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
    }



    /**
     * Snapshot of the form taken in attemptLogin; UserModifyTask reads these from its background
     * thread, so they must be filled before the task starts.
     */
    String mCooHuName;
    String mPassword; 
    String tempPhonenumber;
	String nian=null;
	String yue=null;
	String ri=null;
	String zhiye=null;
	String hometown=null;
	String nowtown=null;
	String gexing=null;
    int sex=0;//0 女 1男
    public void attemptLogin() {
        // Ignores taps on the finish button while a request is still running.
        if (mAuthTask != null) {
            return;
        }

        // Reset errors.
        mKooHooNameEditText.setError(null);
        mPasswordViewEditText.setError(null);

        // Store values at the time of the login attempt.
        mCooHuName = mKooHooNameEditText.getText().toString();
        mPassword = mPasswordViewEditText.getText().toString();
        tempPhonenumber = mPhoneNumberViewEditText.getText().toString();
        nian = mAgeNianViewEditText.getText().toString();
        yue = mAgeYueViewEditText.getText().toString();
        ri = mAgeRiViewEditText.getText().toString();
        zhiye = mZhiyeEditText.getText().toString();
        hometown = mHomeTownEditText.getText().toString();
        nowtown = mNowTownEditText.getText().toString();
        gexing = mGexingQianMEditText.getText().toString();
        // Any checked id other than the boy button, including none, counts as 0.
        if (mSexrGroup.getCheckedRadioButtonId() == R.id.radioboy) {
        	sex = 1;
        }else{
        	sex = 0;
        }
        // Every check below runs even after one fails, so all invalid fields show their errors
        // together; focusView is overwritten each time, so it ends on the last failing field in
        // this order, e.g. name and month both failing leaves focus on month.
        boolean cancel = false;
        View focusView = null;

        // Check for a valid user name.
        if (TextUtils.isEmpty(mCooHuName)) {
            mKooHooNameEditText.setError("用户名不能为空");
            focusView = mKooHooNameEditText;
            cancel = true;
        } else if (mCooHuName.length() > 10) {
            mKooHooNameEditText.setError("用户名不能超过10个字");
            focusView = mKooHooNameEditText;
            cancel = true;
        }

        if (TextUtils.isEmpty(tempPhonenumber)) {
        	mPhoneNumberViewEditText.setError("输入不能为空");
            focusView = mPhoneNumberViewEditText;
            cancel = true;
        }else if(tempPhonenumber.length()!=11||!tempPhonenumber.startsWith("1")){
        	mPhoneNumberViewEditText.setError("请输入正确手机号");
            focusView = mPhoneNumberViewEditText;
            cancel = true;
        }
        
        if (TextUtils.isEmpty(nian)) {
        	mAgeNianViewEditText.setError("输入不能为空");
            focusView = mAgeNianViewEditText;
            cancel = true;
        }else if(Integer.parseInt(nian)<1913){
        	mAgeNianViewEditText.setError("伙计，您穿越到现代了么？");
            focusView = mAgeNianViewEditText;
            cancel = true;
        }
        
        if (TextUtils.isEmpty(yue)) {
        	mAgeYueViewEditText.setError("输入不能为空");
            focusView = mAgeYueViewEditText;
            cancel = true;
        }else if(Integer.parseInt(yue)<=0||Integer.parseInt(yue)>12){
        	mAgeYueViewEditText.setError("请输入正确月份");
            focusView = mAgeYueViewEditText;
            cancel = true;
        }
        
        if (TextUtils.isEmpty(ri)) {
        	mAgeRiViewEditText.setError("输入不能为空");
            focusView = mAgeRiViewEditText;
            cancel = true;
        }else if(Integer.parseInt(ri)<=0||Integer.parseInt(ri)>31){
        	mAgeRiViewEditText.setError("请输入正确日期");
            focusView = mAgeRiViewEditText;
            cancel = true;
        }
        
        // The remaining four fields are optional; an empty value passes and only the character
        // count is limited.
        if (gexing.length() > 50 ) {
            mGexingQianMEditText.setError("请保持在50个字内");
            focusView = mGexingQianMEditText;
            cancel = true;
        }
        if (zhiye.length() > 10 ) {
        	mZhiyeEditText.setError("请保持在10个字内");
            focusView = mZhiyeEditText;
            cancel = true;
        }
        if (hometown.length() > 3 ) {
        	mHomeTownEditText.setError("请保持在3个字内");
            focusView = mHomeTownEditText;
            cancel = true;
        }
        if (nowtown.length() > 5 ) {
        	mNowTownEditText.setError("请保持在5个字内");
            focusView = mNowTownEditText;
            cancel = true;
        }
        if (cancel) {
            // There was an error; don't attempt login and focus the last
            // form field with an error.
            focusView.requestFocus();
        } else {
        	// Reached only when every check passed; the task is assigned before it runs, so the
        	// guard at the top already blocks a repeat tap.
        	mLoginStatusMessageView.setText("修改资料中");
            showProgress(true);
            mAuthTask = new UserModifyTask(PageEditProfile.this);
            // Newer platforms run the task on the shared ThreadPool executor; older ones fall back
            // to the default execute.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				mAuthTask.executeOnExecutor(ThreadPool.getExecutor(), (Void) null);
            } else {
				mAuthTask.execute((Void) null);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_personal_infomation);
        tv_title = (TextView) findViewById(R.id.ue_title_name_tv_page_main);
        btn_back = (Button) findViewById(R.id.account_regist_send_msg_btn);
        
        // getInt returns 0 for a missing key, so extras without "MODIFY" set state to 0 and the
        // title switch below matches no case.
        Bundle extras = getIntent().getExtras();
         if (extras != null) {
                 // 获取到extras里面的值
        	regist = extras.getInt("isQQRegist");
            state = extras.getInt("MODIFY");
        }
		// Any state other than 1 or 2 leaves the title from the layout unchanged.
		switch (state) {
		case 1:
			tv_title.setText("修改资料");
			break;
		case 2:
			tv_title.setText("完善资料");
			break;
		}

        
        // The form is prefilled from the locally stored user, so that user must be loaded before
        // this screen opens.
        user = LocalUser.getIns().getUserMyself();
        
        modifypros = (LinearLayout) findViewById(R.id.modifypros);
        mKooHooNameEditText = (EditText) findViewById(R.id.login_cooHu_id);
        mKooHooNameEditText.setText(user.getName());
 
        mPasswordViewEditText = (EditText) findViewById(R.id.login_password);
        
        mPhoneNumberViewEditText = (EditText) findViewById(R.id.login_phone_number);
        mPhoneNumberViewEditText.setText(user.getPhoneNumber());

        mSexrGroup = (RadioGroup)findViewById(R.id.sex);
        if (user.getSex()==0) {
        	mSexrGroup.check(R.id.radiogirl);
		}else {
			mSexrGroup.check(R.id.radioboy);
		}
        
        mAgeNianViewEditText = (EditText) findViewById(R.id.profile_nian);
        mAgeYueViewEditText = (EditText) findViewById(R.id.profile_yue);
        mAgeRiViewEditText = (EditText) findViewById(R.id.profile_ri);
		// Appending an empty string turns each int into text, so a birth value of 0 shows as "0".
		mAgeNianViewEditText.setText(user.getBirthNian()+"");
		mAgeYueViewEditText.setText(user.getBirthYue()+"");
		mAgeRiViewEditText.setText(user.getBirthRi()+"");
        
        mZhiyeEditText = (EditText) findViewById(R.id.profile_zhiye);
        // The optional text fields are filled only when non-null, which keeps the layout's empty
        // default otherwise.
        if (user.getZhiye()!=null) {
        	mZhiyeEditText.setText(user.getZhiye());
		}
        
        mHomeTownEditText = (EditText) findViewById(R.id.profile_hometown);
        if (user.getHometown()!=null) {
        	mHomeTownEditText.setText(user.getHometown());
		}
        
        mNowTownEditText =  (EditText) findViewById(R.id.profile_nowtown);
        if (user.getNowtown()!=null) {
            mNowTownEditText.setText(user.getNowtown());
		}
        
        mGexingQianMEditText = (EditText) findViewById(R.id.profile_gexingqianming);
        if (user.getGexingqianming()!=null) {
        	  mGexingQianMEditText.setText(user.getGexingqianming());
		}
      
        mLoginFormView = findViewById(R.id.profile_form);
        mLoginStatusView = findViewById(R.id.login_status);
        mLoginStatusMessageView = (TextView) findViewById(R.id.login_status_message);
        
        if(regist==REGIST_QQ){
        	TextView tvToleftRight = (TextView)findViewById(R.id.quanxian);
        	tvToleftRight.setVisibility(View.VISIBLE);
        	tvToleftRight.setText("恭喜您，酷虎账号绑定注册成功。您今后可以继续使用QQ登录或使用酷虎账号登录（"
					+ "用户名："+user.getName()+", 密码："+user.getPhoneNumber()+"）");
        }else{
        	TextView tvToleftRight = (TextView)findViewById(R.id.quanxian);
    		tvToleftRight.setVisibility(View.GONE);
        }
        
        // The finish button is the only path into validation and submission.
        findViewById(R.id.profiles_finish_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					attemptLogin();
				}
			});
        
        btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closing here never calls setResult, so the caller receives the default cancelled
				// result.
				finish();
			}
		});
        
    }
    
    /**
     * Sends the edited profile to the server and shows the result.
     */
    public static class UserModifyTask extends AsyncTask<Void, Void, Integer> {
		/**
		 * Used both to read the form snapshot and to write results back into the screen.
		 */
		final PageEditProfile activity; 
		public UserModifyTask(PageEditProfile page) {
			activity = page;
		}
		@Override
		protected Integer doInBackground(Void... params) {
			// Stays 0 if the request throws, and onPostExecute treats 0 as a failed edit.
			int reg=0;
			try {
				// The birth date is joined without zero padding, e.g. year "1990", month "5", day
				// "7" become "1990-5-7".
				reg = HttpTool.modifyProfile(activity.mCooHuName, activity.mPassword,activity.gexing,activity.hometown,activity.nowtown,activity.nian+"-"+activity.yue+"-"+activity.ri, activity.tempPhonenumber, activity.sex, activity.zhiye);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return reg;
		}

		@Override
		protected void onPostExecute(final Integer state) {
			// Cleared first so the user can submit again after any outcome, including an error
			// shown below.
			activity.mAuthTask = null;
			activity.showProgress(false);

			// Server codes: 0 means a general failure, 2 the name is taken, 8 the name contains a
			// banned word, 3 the phone number is taken, 9 the name can change only once a week,
			// and 1 success; any other code just hides the progress with no message.
			if (state == 0) {
				Util.markText(activity, "修改资料失败");
			}else if(state == 2){
				activity.mKooHooNameEditText.setError("用户名已注册");
				activity.mKooHooNameEditText.requestFocus();
			} else if(state == 8){
				activity.mKooHooNameEditText.setError("用户名存在敏感字");
				activity.mKooHooNameEditText.requestFocus();
			}else if(state == 3){
				activity.mPhoneNumberViewEditText.setError("手机号码已注册");
				activity.mPhoneNumberViewEditText.requestFocus();
			}else if(state==9){
			    activity.mKooHooNameEditText.setError("每周只能修改一次");
		        activity.mKooHooNameEditText.requestFocus();
			}else if(state ==1){
					// On success only the nickname is updated in the local user before it is
					// saved, and RESULT_OK tells the caller the edit went through.
					LocalUser.getIns().setNickName(activity.mCooHuName);
					LocalUser.saveLocalUser();
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
			}
		}

		@Override
		protected void onCancelled() {
			// Undoes the same state as onPostExecute so the form becomes usable again after a
			// cancel.
			activity.mAuthTask = null;
			activity.showProgress(false);
		} 

	}
  
}
