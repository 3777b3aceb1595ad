/*
 * Shows and edits general and data-flow settings held in SharedPreferences ("settinginfo",
 * "FLOW_OPTION" and "log"), drawing each on/off toggle by swapping between two background
 * drawables. onCreate reads the general toggles, wires cache clearing and login/logout, registers
 * a flow-update receiver, and then binds the flow views. onResume reloads the package and city
 * rows from "log". Nearly every tap goes through one onClick, which flips a flag, saves it, and
 * then broadcasts a float-window code or starts or stops a service. Logout and the SMS toggle run
 * through SendSettingToServer, one task at a time, behind a modal progress dialog.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.broadcast.FlowUpdateBroadcastReceiver;
import com.aldero.constants.AlderoApplication;
import com.aldero.convey.db.DBSmsManager;
import com.aldero.flow.ikaka.ConfigController;
import com.aldero.flow.ikaka.MonitorService;
import com.aldero.flow.ikaka.tool.Tool;
import com.aldero.flow.ikaka.util.AdjustFlowrateUtil;
import com.aldero.flow.ikaka.util.DataController;
import com.aldero.flow.ikaka.util.DialogUtil;
import com.aldero.flow.ikaka.util.ToastUtil;
import com.aldero.flow.service.TimingAutoAdjustFlowrateService;
import com.aldero.listener.FlowUpdateReceive;
import com.aldero.listener.IOnDialogListener;
import com.aldero.model.LocalUser;
import com.aldero.thread.ThreadPool;
import com.aldero.util.Logger;
import com.aldero.util.PageUtil;
import com.aldero.util.Util;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 设置界面,包括 wifi 提示、删缓存、短信推送、流量设置、退出
 * 
 */
public class PageSetting extends Activity implements View.OnClickListener,
		FlowUpdateReceive, IOnDialogListener {

	// 退出失败
	public static int LOGOUT_FAILUE = 3;

	/**
	 * Dialog id that showDialog passes to onCreateDialog for the spinner shown while a server task
	 * runs.
	 */
	private static final int PROGRESS_DIALOG = 0;

	/* 浮动窗口操作标记 */
	// 关闭浮动窗口
	public static final int CLOSE_FLOAT_WINDOW = 1;
	// 显示浮动窗口
	public static final int SHOW_FLOAT_WINDOW = 2;
	// 停止服务
	public static final int STOP_SERVICE = 3;

	/** 消息标识定义 */
	// 更新流量显示
	public static final int REFURBISH_LEFT_DATA = 0;
	// 登出
	public static final int LOGOUT = 1;
	// 未登陆
	public static final int NOLOGIN = 2;
	// 清空流量数据
	public static final int CLEAR_FLOWRATE_DATA = 4;
	// 设置剩余流量
	public static final int SET_FLOWRATE_DATA_LEFT = 5;

	// wifi网络开关
	private ImageView wifiImageViewBtn = null;
	// 自动删除下载完成文件开关
	private ImageView deleteImageViewBtn = null;
	// 自动接收短信推送开关
	private ImageView smsImageViewBtn = null;
	// 清除缓存按钮
	private Button deleteHuanCunButton = null;
	// 账号登录按钮
	private Button exitlogin = null;
	// wifi下载提示
	private boolean isWifiDownNotify = false;
	// 是否删除下载完成的文件
	private boolean isDeletCache = false;
	// 短信开关
	boolean isReceiveSMS = false;

	/**
	 * Stays null until onCreateDialog first builds it, so showWaitingForSetting(false) checks it
	 * before dismissing.
	 */
	private ProgressDialog progressDialog = null;

	// 正在执行的向服务器发送设置的任务
	SendSettingToServer sendSettingIns = null;

	/** 流量相关变量 */
	// 流量配置控制器
	private ConfigController configController = null;
	// 流量数据控制器
	private DataController dataController = null;
	// 流量服务
	private Intent flowIntent = null;
	// 清空数据按钮
	private Button btnClear = null;
	// 设置选项
	private LinearLayout llFlowSet = null;
	// 查看流量统计
	private Button btnStatistics = null;
	// 显示浮动窗口
	private ImageView ivShowFloatView = null;
	// 无图模式
	private ImageView ivNoPicMode = null;
	// 流量监控
	private ImageView ivFlowMonitor = null;
	// 视频播放时不显示
	private ImageView ivHideFloatViewWhilePlay = null;
	// 无图模式是否开启
	private boolean isNoPicMode = false;
	// 程序是否监控流量
	private boolean isOnMonitor = true;
	// 视频播放时是否隐藏
	private boolean isHideFloatWhilePlay = true;
	// 是否显示浮动窗口
	boolean isShowFloat = true;

	/**
	 * One-off calibration button; it does nothing but show a tip until the city code, operator
	 * code and package size are all above zero.
	 */
	private Button btnAdjust = null;
	// 定时自动校准流量是否开启，若开启，则开启Service
	private ImageView ivAutoAdjustFlowrate = null;
	/**
	 * Mirrors the "isAutoAdjust" key in the "log" preferences; it is loaded in onResume and saved
	 * on every toggle.
	 */
	private boolean isAutoAdjust = false;

	/**
	 * A fresh Intent is built on each toggle; stopService matches by component, so it does not
	 * need the Intent that started the service.
	 */
	private Intent adjustService = null;
	private AdjustFlowrateUtil adjustFlowrateUtil = null;
	/**
	 * Each of these row containers, together with its text, tip and arrow views, opens the same
	 * sub-page when tapped.
	 */
	private LinearLayout llPackageSettleday = null;
	private LinearLayout llCityOperator = null;
	private LinearLayout llLeftFlowrate = null;

	// 套餐
	private TextView tvPackageSettleday = null;
	// 城市运营商
	private TextView tvCityOperator = null;
	// 套餐小标题
	private TextView tvPackageSettledayTip = null;
	// 城市运营商小标题
	private TextView tvCityOperatorTip = null;
	// 剩余流量小标题
	private TextView tvLeftFlowrateTip = null;
	// 套餐箭头
	private ImageView ivPackageSettleday = null;
	// 城市运营商箭头
	private ImageView ivCityOperator = null;
	// 剩余流量箭头
	private ImageView ivLeftFlowrate = null;
	// 剩余流量
	private static TextView tvLeftData = null;
	// 剩余流量
	private float leftDat;

	// 套餐大小
	private int flowratePackage = 0;
	// 每月的结算日
	private int settleDay = 1;
	// 当前配置城市名称
	private String cityName = null;
	// 当前配置运营商称
	private String operatorName = null;
	/**
	 * The back button in the header only finishes this activity.
	 */
	private Button btn_back;
	private TextView tv_title;

	// 城市编码
	private int cityCode = -1;
	// 运营商编码
	private int operatorCode = -1;
	// 流量更新广播注册器
	private FlowUpdateBroadcastReceiver mReceiver;

	/**
	 * The three general flags must be read before init() so the toggles are drawn from stored
	 * values, and editor must exist before any click, because onClick commits it every time.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_setting);

		// These three toggles share the activity's onClick; the other buttons in onCreate get
		// their own anonymous listeners.
		wifiImageViewBtn = (ImageView) findViewById(R.id.page_setting_wifi_20);
		deleteImageViewBtn = (ImageView) findViewById(R.id.page_setting_delete_21);
		smsImageViewBtn = (ImageView) findViewById(R.id.page_setting_sms_22);

		wifiImageViewBtn.setOnClickListener(this);
		deleteImageViewBtn.setOnClickListener(this);
		smsImageViewBtn.setOnClickListener(this);

		// Defaults when a key is absent: Wi-Fi notice on, deleting finished downloads off, SMS
		// push on.
		spSettingInfo = getSharedPreferences("settinginfo", Context.MODE_PRIVATE);
		editor = spSettingInfo.edit();
		isWifiDownNotify = spSettingInfo.getBoolean("toggleWifi", true);
		isDeletCache = spSettingInfo.getBoolean("deleteHuanCun", false);
		isReceiveSMS = spSettingInfo.getBoolean("ReceiveSMS", true);

		init();

		deleteHuanCunButton = (Button) findViewById(R.id.page_setting_delete_huancun_23);
		exitlogin = (Button) findViewById(R.id.page_setting_login_24);
		// The button label is chosen once, from the login state at creation.
		if (LocalUser.isLogin()) {
			exitlogin.setText("注销登录");
		} else {
			exitlogin.setText("登录");
		}

		deleteHuanCunButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing runs off the UI thread, because it both empties the suggestion database
				// and deletes files.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Util.markText(PageSetting.this, "清除中");
						// The authority and mode must match the suggestions provider that saved
						// the queries; clearHistory removes every saved query for it.
						SearchRecentSuggestions suggestions = new SearchRecentSuggestions(
								PageSetting.this.getApplicationContext(),
								"com.aldero.provider.MySuggestionProvider",
								SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
						suggestions.clearHistory();
						// Removes the "SystemCache" entry under the app's root folder.
						com.aldero.util.Tool.delete(new File(
								com.aldero.util.Tool.getRootFloder(PageSetting.this),
								"SystemCache"));
						Util.markText(PageSetting.this, "删除成功");
					}
				}).start();

			}
		});
		exitlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When logged in, logout goes to the server task; otherwise the login page opens.
				if (LocalUser.isLogin()) {
					excuteSendSetting(R.id.page_setting_login_24);
				} else {
					PageUtil.jump2Login(PageSetting.this);
				}
			}
		});

		btn_back = (Button) findViewById(R.id.head_button_leftbutton);
		tv_title = (TextView) findViewById(R.id.head_text_title);
		tv_title.setText("设置");

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Flow updates reach onFlowUpdate through this receiver, which onDestroy unregisters.
		mReceiver = new FlowUpdateBroadcastReceiver();
		mReceiver.registerUploadStateReceiver(this);
		mReceiver.setListener(this);

		// Must run after setContentView, since it looks up the flow views and then fills and wires
		// them.
		initFlowViews();
	}

	/**
	 * Allows only one server task at a time: while sendSettingIns is non-null, further taps are
	 * ignored, and onPostExecute sets it back to null. viewID is set before execution so
	 * doInBackground can choose its branch. Above API 10 the task runs on the shared ThreadPool
	 * executor instead of AsyncTask's default one.
	 */
	final void excuteSendSetting(int viewID) {
		if (sendSettingIns == null) {
			sendSettingIns = new SendSettingToServer(this);
			sendSettingIns.viewID = viewID;
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
				sendSettingIns.executeOnExecutor(ThreadPool.getExecutor(),
						(Void) null);
			} else {
				sendSettingIns.execute((Void) null);
			}
			showWaitingForSetting(true);
		}
	}

	/**
	 * Draws the three general toggles (the "bottom_transparent" drawable means on, the "back"
	 * drawable means off) and copies the flags into the LocalUser singleton. It runs again after
	 * every click and after a successful SMS change.
	 */
	final void init() {
		if (isWifiDownNotify) {
			wifiImageViewBtn
					.setBackgroundResource(R.drawable.abc_ab_bottom_transparent_light_holo);
		} else {
			wifiImageViewBtn
					.setBackgroundResource(R.drawable.abc_ic_ab_back_holo_light);
		}
		if (isDeletCache) {
			deleteImageViewBtn
					.setBackgroundResource(R.drawable.abc_ab_bottom_transparent_light_holo);
		} else {
			deleteImageViewBtn
					.setBackgroundResource(R.drawable.abc_ic_ab_back_holo_light);
		}
		if (isReceiveSMS) {
			smsImageViewBtn
					.setBackgroundResource(R.drawable.abc_ab_bottom_transparent_light_holo);
		} else {
			smsImageViewBtn
					.setBackgroundResource(R.drawable.abc_ic_ab_back_holo_light);
		}
		LocalUser.getIns().setWifiDownNotify(isWifiDownNotify);
		LocalUser.getIns().setDeleteDownedFile(isDeletCache);
		LocalUser.getIns().setSMSNotify(isReceiveSMS);
	}

	/**
	 * Called by showDialog only the first time for an id; the Activity keeps the dialog for later
	 * calls. Because it cannot be cancelled, it stays up until the task's onPostExecute dismisses
	 * it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("请稍后");
			dialog = progressDialog;
			break;
		}
		return dialog;
	}

	final void showWaitingForSetting(boolean isShow) {
		if (isShow) {
			showDialog(PROGRESS_DIALOG);
		} else {
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

	/**
	 * Opened lazily in initFlowrateSetting from onResume, which always runs before any click, so
	 * onClick can use spLog and editorLog without a null check.
	 */
	private SharedPreferences spLog;
	private SharedPreferences.Editor editorLog;

	/**
	 * One editor is shared by all the general toggles; onClick commits it after every click, even
	 * when nothing was put.
	 */
	private SharedPreferences spSettingInfo;
	private SharedPreferences.Editor editor;

	/**
	 * Gets both controllers from the application object. The remaining data is first shown in
	 * whole megabytes by integer division, e.g. 5,500,000 bytes / 1,048,576 = 5, giving "5 M";
	 * later flow updates show two decimals.
	 */
	private void initFlow() {
		configController = ((AlderoApplication) getApplication())
				.getConfigController();
		dataController = ((AlderoApplication) getApplication())
				.getDataController();
		tvLeftData.setText(Long.toString(dataController.getLeftData()
				/ 1048576L)
				+ " M");
		adjustFlowrateUtil = new AdjustFlowrateUtil(this);
	}

	/**
	 * Every view here goes to this activity's onClick; each row registers several child views so a
	 * tap anywhere on the row opens the same page.
	 */
	private void initFlowListeners() {

		btnClear.setOnClickListener(this);
		btnStatistics.setOnClickListener(this);
		ivNoPicMode.setOnClickListener(this);
		ivFlowMonitor.setOnClickListener(this);
		ivHideFloatViewWhilePlay.setOnClickListener(this);
		ivShowFloatView.setOnClickListener(this);

		tvLeftData.setOnClickListener(this);
		llPackageSettleday.setOnClickListener(this);
		llCityOperator.setOnClickListener(this);
		llLeftFlowrate.setOnClickListener(this);

		tvCityOperator.setOnClickListener(this);
		tvCityOperatorTip.setOnClickListener(this);
		ivCityOperator.setOnClickListener(this);

		tvPackageSettleday.setOnClickListener(this);
		tvPackageSettledayTip.setOnClickListener(this);
		ivPackageSettleday.setOnClickListener(this);

		tvLeftFlowrateTip.setOnClickListener(this);
		ivLeftFlowrate.setOnClickListener(this);

		ivAutoAdjustFlowrate.setOnClickListener(this);
		btnAdjust.setOnClickListener(this);
	}

	/**
	 * tvLeftData is a static field, assigned here on each creation.
	 */
	private void initFlowViews() {
		llFlowSet = (LinearLayout) findViewById(R.id.linear_flow_set_9);
		tvLeftData = (TextView) findViewById(R.id.page_setting_left_data_32);
		btnClear = (Button) findViewById(R.id.btn_clear_5);
		btnStatistics = (Button) findViewById(R.id.btn_statistics_4);
		ivNoPicMode = (ImageView) findViewById(R.id.image_no_pic_mode_10);
		ivFlowMonitor = (ImageView) findViewById(R.id.image_flow_monitor_8);
		ivHideFloatViewWhilePlay = (ImageView) findViewById(R.id.image_hide_float_window_while_play_11);
		ivShowFloatView = (ImageView) findViewById(R.id.image_show_float_view_12);

		llPackageSettleday = (LinearLayout) findViewById(R.id.linear_package_settle_day_13);
		llCityOperator = (LinearLayout) findViewById(R.id.linear_city_operator_17);
		llLeftFlowrate = (LinearLayout) findViewById(R.id.linear_left_flowrate_24);

		tvPackageSettleday = (TextView) findViewById(R.id.package_set_15);
		tvCityOperator = (TextView) findViewById(R.id.city_text_extra_19);
		tvPackageSettledayTip = (TextView) findViewById(R.id.package_set_text_14);
		tvCityOperatorTip = (TextView) findViewById(R.id.city_text_18);
		tvLeftFlowrateTip = (TextView) findViewById(R.id.left_flowrate_tip_25);

		ivPackageSettleday = (ImageView) findViewById(R.id.package_set_arrow_16);
		ivCityOperator = (ImageView) findViewById(R.id.city_operator_arrow_20);
		ivLeftFlowrate = (ImageView) findViewById(R.id.left_flowrate_arrow_26);
		ivAutoAdjustFlowrate = (ImageView) findViewById(R.id.image_auto_adjust_flow_28);

		btnAdjust = (Button) findViewById(R.id.btn_adjust_27);

		// initFlow needs tvLeftData found first, and initSetting calls setViews, which needs all
		// the toggle views and llFlowSet; listeners are attached last.
		initFlow();
		initSetting();
		initFlowListeners();
	}

	/**
	 * Runs from onResume so that values changed on the package or city pages show on return. A
	 * package of 0 shows "未设置"; for example, 500 with settle day 15 shows "500 M  15日".
	 */
	private void initFlowrateSetting() {
		if (spLog == null) {
			spLog = getApplicationContext().getSharedPreferences("log", Context.MODE_PRIVATE);
			editorLog = spLog.edit();
		}
		// setAutoAdjustViews uses ivAutoAdjustFlowrate, which initFlowViews assigns during
		// onCreate, before onResume.
		isAutoAdjust = spLog.getBoolean("isAutoAdjust", false);
		setAutoAdjustViews();
		flowratePackage = spLog.getInt("total_gprs", 0);
		cityName = spLog.getString("cityName", null);
		operatorName = spLog.getString("operatorName", null);
		// The settle day comes from the config controller, while the package size and names come
		// from the "log" preferences.
		settleDay = configController.getSettleDay();

		if (flowratePackage == 0) {
			tvPackageSettleday.setText("未设置");
		} else {
			tvPackageSettleday.setText(flowratePackage + " M  " + settleDay
					+ "日");
		}

		// The city row counts as unset when the name is null or empty; otherwise it shows the city
		// and operator names.
		if (cityName == null || cityName.equals("")) {
			tvCityOperator.setText("未设置");
		} else {
			tvCityOperator.setText(cityName + "  " + operatorName);
		}
	}

	/**
	 * Only reads "FLOW_OPTION"; changes are saved through the configController setters in onClick.
	 */
	private void initSetting() {
		SharedPreferences preferences = getSharedPreferences("FLOW_OPTION",
				MODE_PRIVATE);

		isNoPicMode = preferences.getBoolean("picMode", false);
		isOnMonitor = preferences.getBoolean("monitor", true);
		isHideFloatWhilePlay = preferences.getBoolean("hideFloatWhilePlay",
				true);
		isShowFloat = preferences.getBoolean("showFloat", true);
		setViews();
	}

	/**
	 * Sends the op code in the "code" extra of the "com.aldero.show.window" action; op is one of
	 * the float-window constants or CLEAR_FLOWRATE_DATA.
	 */
	private void sendBroadcast(int op) {
		Intent intent = new Intent("com.aldero.show.window");
		intent.putExtra("code", op);
		sendBroadcast(intent);
		Logger.getInstance().d("", " ---- send broadcast");
	}

	private void setAutoAdjustViews() {
		if (isAutoAdjust) {
			ivAutoAdjustFlowrate
					.setBackgroundResource(R.drawable.abc_ab_bottom_transparent_light_holo);

		} else {
			ivAutoAdjustFlowrate
					.setBackgroundResource(R.drawable.abc_ic_ab_back_holo_light);
		}
	}

	// 流量统计、功能设置
	private void setViews() {

		if (isNoPicMode) {
			ivNoPicMode
					.setBackgroundResource(R.drawable.abc_ab_bottom_transparent_light_holo);
		} else {
			ivNoPicMode
					.setBackgroundResource(R.drawable.abc_ic_ab_back_holo_light);
		}

		if (isOnMonitor) {
			ivFlowMonitor
					.setBackgroundResource(R.drawable.abc_ab_bottom_transparent_light_holo);
			llFlowSet.setVisibility(View.VISIBLE);
		} else {
			ivFlowMonitor
					.setBackgroundResource(R.drawable.abc_ic_ab_back_holo_light);
			llFlowSet.setVisibility(View.GONE);
		}

		if (isHideFloatWhilePlay) {
			ivHideFloatViewWhilePlay
					.setBackgroundResource(R.drawable.abc_ab_bottom_transparent_light_holo);
		} else {
			ivHideFloatViewWhilePlay
					.setBackgroundResource(R.drawable.abc_ic_ab_back_holo_light);
		}

		if (isShowFloat) {
			ivShowFloatView
					.setBackgroundResource(R.drawable.abc_ab_bottom_transparent_light_holo);
		} else {
			ivShowFloatView
					.setBackgroundResource(R.drawable.abc_ic_ab_back_holo_light);
		}
	}

	/**
	 * After the switch, editor.commit() and init() run for every click, including taps that only
	 * open another page. The SMS case does not flip its flag here; SendSettingToServer flips it
	 * only after the server reports success.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.page_setting_wifi_20:
			// The Wi-Fi and delete toggles are saved locally only, through the commit after the
			// switch.
			isWifiDownNotify = isWifiDownNotify ? false : true;
			editor.putBoolean("toggleWifi", isWifiDownNotify);
			break;
		case R.id.page_setting_delete_21:
			isDeletCache = isDeletCache ? false : true;
			editor.putBoolean("deleteHuanCun", isDeletCache);
			break;
		case R.id.page_setting_sms_22:
			excuteSendSetting(R.id.page_setting_sms_22);
			break;
		// 流量设置
		case R.id.btn_statistics_4:
			toActivity(PageMonitor.class);
			break;
		// Only asks for confirmation; the clear broadcast is sent from onDialogClick.
		case R.id.btn_clear_5:
			DialogUtil.showDialog(this, "清空流量数据",
					"所有流量统计数据将会清空，是否继续?", this);
			break;
		case R.id.image_flow_monitor_8:
			isOnMonitor = isOnMonitor ? false : true;
			configController.setOnMonitor(isOnMonitor);
			setViews();
			// When monitoring is switched off, STOP_SERVICE is broadcast before the service itself
			// is stopped.
			if (isOnMonitor) {
				startFlowService();
			} else {
				sendBroadcast(STOP_SERVICE);
				stopFlowService();
			}
			break;
		case R.id.image_no_pic_mode_10:
			isNoPicMode = isNoPicMode ? false : true;
			configController.setNoPic(isNoPicMode);
			setViews();
			break;
		case R.id.image_hide_float_window_while_play_11:
			isHideFloatWhilePlay = isHideFloatWhilePlay ? false : true;
			sendBroadcast(isHideFloatWhilePlay ? SHOW_FLOAT_WINDOW
					: CLOSE_FLOAT_WINDOW);
			configController.setHideFloatWhilePlay(isHideFloatWhilePlay);
			setViews();
			break;
		case R.id.image_show_float_view_12:
			isShowFloat = isShowFloat ? false : true;
			// The window is shown only when both flags are on: with isShowFloat true and
			// isOnMonitor false, CLOSE_FLOAT_WINDOW is sent while the stored flag stays true.
			boolean isShow = isShowFloat && isOnMonitor;
			configController.setShowFloat(isShowFloat);
			sendBroadcast(isShow ? SHOW_FLOAT_WINDOW : CLOSE_FLOAT_WINDOW);
			setViews();
			break;
		case R.id.linear_package_settle_day_13:
		case R.id.package_set_text_14:
		case R.id.package_set_15:
		case R.id.package_set_arrow_16:
			toActivity(PageFlowratePackageSetting.class);
			break;
		case R.id.linear_city_operator_17:
		case R.id.city_text_18:
		case R.id.city_text_extra_19:
		case R.id.city_operator_arrow_20:
			toActivity(PageCityOperatorSetting.class);
			break;
		case R.id.linear_left_flowrate_24:
		case R.id.left_flowrate_tip_25:
		case R.id.page_setting_left_data_32:
		case R.id.left_flowrate_arrow_26:
			toActivity(PageLeftFlowrateSetting.class);
			break;
		case R.id.image_auto_adjust_flow_28:

			// Enabling also writes "minute" = 12; both keys are saved by the commit at the end of
			// this case.
			isAutoAdjust = isAutoAdjust ? false : true;
			setAutoAdjustViews();
			if (isAutoAdjust) {
				adjustService = new Intent(this,
						TimingAutoAdjustFlowrateService.class);
				startService(adjustService);
				editorLog.putInt("minute", 12);
			} else {
				adjustService = new Intent(this,
						TimingAutoAdjustFlowrateService.class);
				stopService(adjustService);
			}
			editorLog.putBoolean("isAutoAdjust", isAutoAdjust);
			editorLog.commit();
			break;
		case R.id.btn_adjust_27:
			// The codes are read fresh from "log", and a missing key becomes 0 and fails the
			// check; flowratePackage holds the value loaded at the last onResume.
			cityCode = spLog.getInt("cityCode", 0);
			operatorCode = spLog.getInt("operatorCode", 0);
			if (cityCode <= 0 || operatorCode <= 0 || flowratePackage <= 0) {
				ToastUtil.showTips(this, "您还没有进行套餐设置,请您先设置");
			} else {
				adjustFlowrateUtil.adjustFlowrate();
			}
			break;
		}
		editor.commit();
		init();
	}

	/**
	 * Reuses flowIntent when this instance already built it. Then, after a 200 ms delay on a Timer
	 * thread, it broadcasts isShowFloat alone; it is only called when monitoring has just been
	 * switched on.
	 */
	private void startFlowService() {
		if (flowIntent != null) {
			startService(flowIntent);
		} else {
			flowIntent = new Intent(this, MonitorService.class);
			flowIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startService(flowIntent);
		}
		Log.e("--------------", "isShowFloat : " + isShowFloat);

		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				sendBroadcast(isShowFloat ? SHOW_FLOAT_WINDOW
						: CLOSE_FLOAT_WINDOW);
			}
		}, 200);
	}

	/**
	 * Stops the service only if this instance started it, then clears the intent. After the
	 * activity is recreated, flowIntent is null, so switching monitoring off only sends the
	 * STOP_SERVICE broadcast.
	 */
	private void stopFlowService() {
		if (flowIntent != null) {
			stopService(flowIntent);
			flowIntent = null;
		}
	}

	private void toActivity(@SuppressWarnings("rawtypes") Class activity) {
		Intent intent = new Intent(this, activity);
		startActivity(intent);
	}

	/**
	 * Reads the month's remaining bytes and shows them in megabytes with two decimals, e.g.
	 * 1,572,864 / 1,048,576 = 1.50, giving "1.50 M". The null check covers updates that arrive
	 * before the view is bound.
	 */
	@Override
	public void onFlowUpdate(Intent data) {
		leftDat = data.getLongExtra("flow_month_rest", 0L);
		if (tvLeftData != null) {
			DecimalFormat df = new DecimalFormat("#0.00");
			String s1 = df.format(leftDat / 1048576f);
			Tool.toSmartString(leftDat);
			tvLeftData.setText(s1 + " M");
		}
	}

	/**
	 * The receiver is unregistered before super.onDestroy(), and the controller references are
	 * dropped afterwards.
	 */
	@Override
	protected void onDestroy() {
		mReceiver.unregisterReceiver(this);
		super.onDestroy();
		configController = null;
		dataController = null;
	}

	/**
	 * Reloads the package, settle day, city and auto-adjust state on every return to this page.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initFlowrateSetting();
		DBSmsManager.closeDataBase();
	}

	@Override
	public void onDialogClick(int id, int what, Object object, int position) {
	}

	/**
	 * Only id 1 acts, by broadcasting CLEAR_FLOWRATE_DATA; other ids are ignored.
	 */
	@Override
	public void onDialogClick(int id, int which, Object object) {
		switch (id) {
		case 1:
			sendBroadcast(CLEAR_FLOWRATE_DATA);
			break;
		default:
			break;
		}
	}
}
