/*
 * Lets the user enter remaining mobile data in MB and saves it in bytes, checked against the
 * monthly total learned from flow-update broadcasts. init builds the views and listeners first,
 * then gets the controllers from AlderoApplication and registers the receiver. The receiver calls
 * onFlowUpdate, which refreshes totalFlow and the shown value. A valid entry goes to
 * DataController and ConfigController, is broadcast with code SET_FLOWRATE_DATA_LEFT, and closes
 * the screen.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.aldero.broadcast.FlowUpdateBroadcastReceiver;
import com.aldero.constants.AlderoApplication;
import com.aldero.flow.ikaka.ConfigController;
import com.aldero.flow.ikaka.util.DataController;
import com.aldero.flow.ikaka.util.ToastUtil;
import com.aldero.listener.FlowUpdateReceive;
import com.aldero.util.Logger;

public class PageLeftFlowrateSetting extends Activity implements OnClickListener,FlowUpdateReceive {

	private Button btnSetLeftData = null;
	private ConfigController configController = null;
	private DataController dataController = null;
	public static final int SET_FLOWRATE_DATA_LEFT = 5;
	EditText etLeftFlowrate;
	private long leftFlow = 0;
	/**
	 * In bytes; stays 0 until the first onFlowUpdate, and while it is 0 any positive entry is
	 * rejected as over the total.
	 */
	private long totalFlow = 0;
	private FlowUpdateBroadcastReceiver mReceiver;
	private void init() {

		initViews();
		configController = ((AlderoApplication) this.getApplication())
				.getConfigController();
		dataController = ((AlderoApplication) this.getApplication())
				.getDataController();

		mReceiver = new FlowUpdateBroadcastReceiver();
		mReceiver.registerUploadStateReceiver(this);
		mReceiver.setListener(this);
	}

	private void initListeners() {

		btnSetLeftData.setOnClickListener(this);
		etLeftFlowrate.setOnClickListener(this);

		setTextWatcher();
	}

	private void initViews() {
		etLeftFlowrate = (EditText) findViewById(R.id.et_setting_22);
		btnSetLeftData = (Button) findViewById(R.id.btn_setting_22);

		initListeners();
	}

	/**
	 * 将剩余流量和总流量广播给悬浮窗口
	 */
	private static void sendBroadcast(Context context, int code, long left,
			long total) {
		// The left and total extras are byte counts, as passed from onClick.
		Intent intent = new Intent("com.aldero.show.window");
		intent.putExtra("code", code);
		intent.putExtra("left", left);
		intent.putExtra("total", total);

		context.sendBroadcast(intent);

		Logger.getInstance().d("SMSTextUtil", "--------- send broadcast");
	}

	private float leftData;

	private void setTextWatcher() {

		etLeftFlowrate.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {

				selectionStart = etLeftFlowrate.getSelectionStart();
				selectionEnd = etLeftFlowrate.getSelectionEnd();
				// Once the text grows past five characters, the character before the cursor is
				// removed, the text is set again and the cursor returns to its earlier start
				// position.
				if (temp.length() > 5) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					etLeftFlowrate.setText(s);
					etLeftFlowrate.setSelection(tempSelection);
				}
			}
		});
	}

	private void showTip(String msg) {
		ToastUtil.showTips(this, msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_setting_22:

			// Tapping the field clears it so a new value can be typed.
			etLeftFlowrate.setText(null);

			break;
			
		case R.id.btn_setting_22:

			String leftFlowrate = etLeftFlowrate.getText().toString().trim();

			// Only empty text and the exact string "0" are rejected here; "0.0" passes and goes on
			// to the checks below.
			if (leftFlowrate != null && !leftFlowrate.equals("0")
					&& leftFlowrate.length() > 0) {

				long leftData2;
				try {
					// Converts MB to bytes and truncates, so "1.5" gives 1572864; text that is not
					// a number shows the tip and leaves the switch.
					leftData2 = (long) (1024 * 1024 * Double
							.parseDouble(leftFlowrate));
				} catch (NumberFormatException e) {
					showTip("请输入你的剩余流量");
					break;
				}

				// The entry is accepted only if it does not exceed totalFlow, both in bytes.
				if (leftData2 <= totalFlow) {

					dataController.setLeftData(leftData2, totalFlow);
					configController.setDataLeft(leftData2);
					etLeftFlowrate.clearFocus();
					btnSetLeftData.requestFocus();
					sendBroadcast(this, SET_FLOWRATE_DATA_LEFT, leftData2,
							totalFlow);
					this.finish();
				} else {
					showTip("剩余流量不能大于月套餐总流量哦");
				}

			} else {
				showTip("请输入你的剩余流量");
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_leftflowrate_setting);

		init();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in init.
		mReceiver.unregisterReceiver(this);
	}

	@Override
	public void onFlowUpdate(Intent intent) {
		// Example: a rest of 52428800 bytes shows as 50 MB; both extras default to 0 when missing.
		leftData = intent.getLongExtra("flow_month_rest", 0);

		leftFlow = (int) (leftData / 1024f / 1024);

		// The total is the sum of the rest and the flow_month_gprs extra, in bytes.
		totalFlow = (long) (leftData + intent.getLongExtra("flow_month_gprs", 0));

		// The field is refilled only when it lacks focus, so text the user is typing is not
		// overwritten.
		if (etLeftFlowrate!=null&&!etLeftFlowrate.isFocused()) {
			etLeftFlowrate.setText(leftFlow+"");
		}
		

	}

}
