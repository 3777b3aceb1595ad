/*
 * Shows the signed-in user's private messages in a list built by SiXinPageBasicList from the
 * user's message manager. If no one is logged in, it opens the login screen for a result and
 * builds the list only when that returns RESULT_OK with request code 300. A ReceiveMessage
 * receiver is registered in onCreate and unregistered in onDestroy. It calls onRecevieMessage,
 * which refreshes the list, and onResume refreshes it as well.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aldero.basic.SiXinPageBasicList;
import com.aldero.broadcast.ReceiveMessage;
import com.aldero.listener.IOnPersonPageClicListener;
import com.aldero.listener.IOnReceiveMessage;
import com.aldero.listener.IOnShowProgressListener;
import com.aldero.model.LocalUser;
import com.aldero.util.PageUtil;

public class PageMessage extends Activity implements IOnReceiveMessage, IOnShowProgressListener{
	private static final int mRequestCode = 300;
	private Button btn_back;
	private TextView tv_title;
	private SiXinPageBasicList sixinBasicList = null;
	private IOnPersonPageClicListener onClickListener = null;
	private Activity activity = null;
	private ReceiveMessage receiveMessage = null;
	private View view = null;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Builds the list only after a successful login started from onCreate; this path does not
		// set the progress listener that onCreate sets.
		if(requestCode == mRequestCode && resultCode == RESULT_OK){
			sixinBasicList.initListView(activity, view, R.id.iv_sixin_photo, LocalUser.getIns().getUserMyself().getMessageManager(), onClickListener);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_message);

		activity = this;
		view = this.findViewById(R.id.ll_sixin);
		receiveMessage = new ReceiveMessage();
		receiveMessage.registerReceiver(PageMessage.this);
		receiveMessage.setOnReceiveListener(PageMessage.this);
		
		tv_title = (TextView) this.findViewById(R.id.tv_top_title);
		btn_back = (Button) this.findViewById(R.id.btn_top_back);
		tv_title.setText("我的私信");
		
		// The field starts out null on every new instance, so this always creates the list here.
		if(sixinBasicList == null){
			sixinBasicList = new SiXinPageBasicList();
		}
		
		if(!LocalUser.isLogin()){
			PageUtil.jump2LoginForResult(PageMessage.this, mRequestCode);
		}else{
			sixinBasicList.initListView(activity, view, R.id.iv_sixin_photo, LocalUser.getIns().getUserMyself().getMessageManager(), onClickListener);
			sixinBasicList.setiOnShowProgressListener(this);
		}
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate so the receiver does not outlive the activity.
		receiveMessage.unregisterReceiver(PageMessage.this);
		receiveMessage = null;
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	}
	
	@Override
	public void onRecevieMessage(Intent intent) {
		if(sixinBasicList != null){
			sixinBasicList.receiveData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the list is refreshed when it is first shown
		// as well as on every return.
		if(sixinBasicList != null){
			sixinBasicList.receiveData();
		}
		
	}

	@Override
	public void onShowProgress(boolean isShow) {
		
	}
	

}
