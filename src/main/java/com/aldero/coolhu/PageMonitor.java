/*
 * Shows mobile and Wi-Fi traffic for today and the month, the remaining monthly mobile allowance,
 * and the current network type. onFlowUpdate gets the figures from a FlowUpdateBroadcastReceiver
 * and only stores them in fields. A Handler runnable started in onCreate redraws every view from
 * those fields every 3 seconds, so a new broadcast appears on the next tick. Until the first
 * broadcast, all figures stay at zero. onDestroy stops the runnable and unregisters the receiver.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aldero.broadcast.FlowUpdateBroadcastReceiver;
import com.aldero.constants.AlderoApplication;
import com.aldero.customview.MyTextView;
import com.aldero.flow.ikaka.ConfigController;
import com.aldero.flow.ikaka.tool.Tool;
import com.aldero.flow.ikaka.util.DataController;
import com.aldero.flow.ikaka.util.TrafficUtil;
import com.aldero.listener.FlowUpdateReceive;

@SuppressLint("NewApi")
public class PageMonitor extends Activity implements FlowUpdateReceive {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flow_control);
		// Both controllers are taken from the application object rather than built here.
		configController = ((AlderoApplication) (getApplication()))
				.getConfigController();
		dataController = ((AlderoApplication) (getApplication()))
				.getDataController();
		mReceiver = new FlowUpdateBroadcastReceiver();
		mReceiver.registerUploadStateReceiver(this);
		mReceiver.setListener(this);
		initViews();
		// A zero delay runs the first update on the next pass of the main loop. initViews must
		// already have run, because update writes to the views it finds.
		handler.postDelayed(runnable, 0);
		
	}

	private ConfigController configController = null;
	private DataController dataController = null;
	//Back Button
	private Button btnBack = null;

	//剩余流量比例
	private TextView tvLeftPercent = null;
	//剩余时间
	private TextView tvLeftDay = null;
	//已用流量比例预警
	private SeekBar sbUsedPercent = null;
	private TextView tvUsedPercent = null;
	private TextView tv_title = null;
	private long monthCount = 0;
	private int usedPercent = 0;
	private String netType = "unknow";
	private float today_mobile = 0, today_wifi = 0, month_gprs = 0,
			month_wifi = 0;
	private float left_gprs = 0;
	private TextView tvMobileToday, tvMobileMonth, tvWifiToday, tvWifiMonth,
			tvNetWorkType, tvLeftData;
	private MyTextView mtvAlert;
	private FlowUpdateBroadcastReceiver mReceiver;

	private void initViews() {
		btnBack = (Button) findViewById(R.id.left_btn);
		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("流量统计");
		tvMobileToday = (TextView) findViewById(R.id.txt_value_mobile_today);
		tvWifiToday = (TextView) findViewById(R.id.txt_value_wifi_today);
		tvMobileMonth = (TextView) findViewById(R.id.txt_value_mobile_month);
		tvWifiMonth = (TextView) findViewById(R.id.txt_value_wifi_month);
		tvNetWorkType = (TextView) findViewById(R.id.txt_network_type);
		tvLeftData = (TextView) findViewById(R.id.txt_value_left_data);
		tvLeftDay = (TextView) findViewById(R.id.txt_value_left_day);
		mtvAlert = (MyTextView) findViewById(R.id.txt_alert);
		tvLeftPercent = (TextView) findViewById(R.id.txt_value_left_percent);
		sbUsedPercent = (android.widget.SeekBar) findViewById(R.id.seekbar_used_percent);
		tvUsedPercent = (TextView) findViewById(R.id.txt_value_used_percent);

		initListener();
	}

	private void initListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			update();
			// The runnable reposts itself, so the loop runs until onDestroy removes the callback.
			// Without that removal it would keep writing to the views of a finished activity.
			handler.postDelayed(runnable, 3000);
		}
	};

	final void update() {
		tvMobileToday.setText(Tool.toSmartString(today_mobile));
		tvWifiToday.setText(Tool.toSmartString(today_wifi));
		tvMobileMonth.setText(Tool.toSmartString(month_gprs));
		tvWifiMonth.setText(Tool.toSmartString(month_wifi));
		//'流量的总和(GPRS)：'
		monthCount = (long) (month_gprs + left_gprs);
		// 流量剩余信息,如果0，不显示
		if (monthCount > 0) {
			//剩余流量
			float left_flow = left_gprs;
			//显示剩余流量
			tvLeftData.setText(Tool.toSmartString(left_flow));
			//剩余比例
			float left_prec = left_flow * 100 / monthCount;
			// The monthly total is used plus remaining, truncated to long: with month_gprs 300 and
			// left_gprs 700, monthCount is 1000 and this shows "70.00 %". While the total is 0,
			// the whole block is skipped, which also avoids dividing by it, and these views keep
			// their earlier text and visibility.
			tvLeftPercent.setText(String.format("%.2f %%", left_prec));
			//剩余天数
			tvLeftDay.setText(configController.getLeftDays() + "天");
			//已用流量比例
			usedPercent = (int) (month_gprs * 100 / monthCount);
			// The cast truncates: 333 used of 1000 gives 33. The seek bar and its label share that
			// value.
			sbUsedPercent.setProgress(usedPercent);
			tvUsedPercent.setText("已用" + usedPercent + "%");
			sbUsedPercent.setVisibility(View.VISIBLE);
			tvUsedPercent.setVisibility(View.VISIBLE);
			tvLeftData.setVisibility(View.VISIBLE);
			tvLeftDay.setVisibility(View.VISIBLE);
		}
		// This runs even when monthCount is 0, and getDataStatus gets the used and total figures.
		mtvAlert.setText(configController.getDataStatus(month_gprs,monthCount));
		// Mobile is checked before Wi-Fi, so the page shows 3G/GPRS when TrafficUtil reports both
		// as connected.
		if (TrafficUtil.isMobileConnected(PageMonitor.this)) {
			netType = "3G/GPRS";
			tvNetWorkType.setText("您现在处于" + netType + "环境下");
		} else if (TrafficUtil.isWifiConnected(PageMonitor.this)) {
			netType = "WIFI";
			tvNetWorkType.setText("您现在处于" + netType + "环境下");
		} else {
			// In this branch netType keeps its last value and only the label changes.
			tvNetWorkType.setText("未知网络");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(runnable);
		mReceiver.unregisterReceiver(this);
	}

	@Override
	public void onFlowUpdate(Intent intent) {
		// Each extra is read as a long, defaults to 0 when absent, and is widened to float. It
		// shows only on the next runnable tick.
		today_mobile = intent.getLongExtra("flow_today_mobile", 0);
		today_wifi = intent.getLongExtra("flow_today_wifi", 0);
		month_wifi = intent.getLongExtra("flow_month_wifi", 0);
		month_gprs = intent.getLongExtra("flow_month_gprs", 0);
		left_gprs = intent.getLongExtra("flow_month_rest", 0);
	}

}
