/*
 * Lets the user set a monthly data package in megabytes and a billing day, stores both through the
 * app's ConfigController, and broadcasts the resulting remaining and total amounts in bytes. init
 * fills the fields from the stored config and registers a receiver. Through onFlowUpdate, that
 * receiver keeps the latest remaining amount in leftData. Confirm runs setFlowrate, which
 * validates, saves, broadcasts, records the entry in the "log" preferences and closes the page.
 * The receiver registered in init is unregistered in onDestroy.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.aldero.broadcast.FlowUpdateBroadcastReceiver;
import com.aldero.constants.AlderoApplication;
import com.aldero.flow.ikaka.ConfigController;
import com.aldero.flow.ikaka.util.ToastUtil;
import com.aldero.listener.FlowUpdateReceive;
import com.aldero.util.Logger;

public class PageFlowratePackageSetting extends Activity implements View.OnClickListener, FlowUpdateReceive {

	private Button btnBack, btnConfirm;
	EditText etFlowratePackage;
	EditText etSettleDay;
	private ConfigController cc = null;
	private SharedPreferences spLog = null;
	private SharedPreferences.Editor editorLog = null;
	/**
	 * Every broadcast made by setFlowrate carries this value as its "code" extra.
	 */
	public static final int SET_FLOWRATE_DATA_LEFT = 0x05;
	/**
	 * Holds the remaining bytes from the last flow update. It stays 0 until an update arrives, and
	 * in that case a confirm after the first one reports 0 bytes left.
	 */
	private long leftData;
	private FlowUpdateBroadcastReceiver mReceiver;

	private void init() {
		initViews();
		cc = ((AlderoApplication) getApplication()).getConfigController();

		spLog = this.getApplicationContext().getSharedPreferences("log",
				Context.MODE_PRIVATE);
		editorLog = spLog.edit();

		// The stored amount is in bytes, and integer division shows whole megabytes. For example,
		// 524288000 / 1024 / 1024 = 500.
		etFlowratePackage.setText(Long.toString(cc.getDataAmount() / 1024 / 1024));
		etSettleDay.setText(cc.getSettleDay() + "");
		
		mReceiver = new FlowUpdateBroadcastReceiver();
		// The receiver is registered here and unregistered in onDestroy.
		mReceiver.registerUploadStateReceiver(this);
		mReceiver.setListener(this);
	}

	private void initListeners() {
		btnBack.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		setTextWatcher();
	}

	private void initViews() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		etFlowratePackage = (EditText) findViewById(R.id.etFlowratePackage);
		etSettleDay = (EditText) findViewById(R.id.etSettleDay);
		initListeners();
	}

	/**
	 * Broadcasts "com.aldero.show.window" with the remaining and total amounts, both in bytes.
	 */
	private static void sendBroadcast(Context context, int flag, long packageSize,
			long packageSizeAll) {
		Intent intent = new Intent("com.aldero.show.window");
		intent.putExtra("code", flag);
		intent.putExtra("left", packageSize);
		intent.putExtra("total", packageSizeAll);
		context.sendBroadcast(intent);
		Logger.getInstance().d("SMSTextUtil",
				"------------------------- send broadcast");
	}

	private void setFlowrate() {
		String temp = etFlowratePackage.getText().toString().trim();
		String tempDay = etSettleDay.getText().toString().trim();

		// An empty field or a literal "0" is rejected here. Other zero forms such as "00" pass
		// this check and are caught by the num check below.
		if (temp == null || temp.equals("0") || temp.equals("")
				|| temp.length() <= 0) {
			showTip("请输入套餐大小!");
			return;
		}

		if (tempDay == null || tempDay.equals("0") || tempDay.equals("")
				|| tempDay.length() <= 0) {
			showTip("日期输入不正确");
			return;
		}

		int settleDay = Integer.parseInt(tempDay);
		int num = Integer.parseInt(temp);

		if (num <= 0) {
			showTip("套餐大小不正确!");
			return;
		}
		// Any day from 1 to 31 is accepted, regardless of the month's length.
		if (settleDay > 31 || settleDay <= 0) {
			showTip("日期输入不正确");
			return;
		}
		
		// The long literal makes the multiplication 64-bit, so the byte count does not overflow
		// int. For example, 500 MB gives 524288000 bytes.
		long allData = num * 1048576L;
		cc.setSettleDay(settleDay);
		cc.setDataAmount(allData);
	
		etSettleDay.clearFocus();
		etFlowratePackage.clearFocus();
		btnConfirm.requestFocus();
		// The flag defaults to true when absent. So the first confirm reports the whole package as
		// remaining and clears the flag, and later confirms use leftData instead.
		if(spLog.getBoolean("first_log_gprs", true)){
			sendBroadcast(this,SET_FLOWRATE_DATA_LEFT,allData,allData);
			editorLog.putBoolean("first_log_gprs", false);
			editorLog.commit();
		}else{
			// Later confirms report the smaller of the new total and the last known remaining
			// amount. For example, with a 500 MB total and 200 MB left, 200 MB is sent as left.
			if(allData <= leftData){
				sendBroadcast(this,SET_FLOWRATE_DATA_LEFT,allData,allData);
			}else{
				long extData = leftData;
				sendBroadcast(this,SET_FLOWRATE_DATA_LEFT,extData,allData);
			}
		}
		
		etFlowratePackage.clearFocus();
		etSettleDay.clearFocus();
		btnConfirm.requestFocus();
		// total_gprs keeps the package size in megabytes, not in bytes.
		editorLog.putInt("total_gprs", num);
		editorLog.commit();
		
		this.finish();
	}

	private void setTextWatcher() {
		etFlowratePackage.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = etFlowratePackage.getSelectionStart();
				selectionEnd = etFlowratePackage.getSelectionEnd();
				// When the text exceeds 6 characters, the span from the character before the
				// cursor to the selection end is deleted and the cursor is put back. This caps the
				// package entry length.
				if (temp.length() > 6) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					etFlowratePackage.setText(s);
					etFlowratePackage.setSelection(tempSelection);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});

		etSettleDay.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = etSettleDay.getSelectionStart();
				selectionEnd = etSettleDay.getSelectionEnd();
				// The same cap applies to the day field at 2 characters, which covers the 1 to 31
				// range.
				if (temp.length() > 2) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					etSettleDay.setText(s);
					etSettleDay.setSelection(tempSelection);
				}
			}
		});
	}

	private void showTip(String string) {
		ToastUtil.showTips(this, string);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;

		case R.id.btnConfirm:
			setFlowrate();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_flowrate_set);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mReceiver.unregisterReceiver(this);
	}

	@Override
	public void onFlowUpdate(Intent i) {
		// A missing extra reads as 0.
		leftData = i.getLongExtra("flow_month_rest", 0);
	}

}
