/*
 * Runs a screen that sends apk files between two devices over a local wifi hotspot: one side
 * creates the hotspot and a socket server and sends, while the other scans for hotspots whose SSID
 * starts with prifixName, joins one and receives. Socket events arrive through onRMsgListener as
 * numeric codes. The link request goes to the static uiHandler, and the other events go to the
 * instance handler, which rebuilds the peer list from UserManager into userListChange. socketPort
 * records the role (serverSocket, clientSocket or -1). On exit, exitLink notifies peers,
 * exitingConvey restores the earlier network 500 ms later, and WifiConnectionReceiver then posts
 * EXIT_CONVEY, which finishes the activity.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldero.convey.adapter.AppInfoAdapter;
import com.aldero.convey.adapter.WifiHotspotAdapter;
import com.aldero.convey.bean.AppInfoBean;
import com.aldero.convey.bean.UserBean;
import com.aldero.convey.bean.WifiHotspotBean;
import com.aldero.convey.broadcast.ConnectionChangeReceiver;
import com.aldero.convey.callback.OnHandlerListener;
import com.aldero.convey.callback.OnReceiveMessageListener;
import com.aldero.convey.db.DBUserManager;
import com.aldero.convey.db.manager.UserManager;
import com.aldero.convey.server.AsyncSendFile;
import com.aldero.convey.util.ActivityUtil;
import com.aldero.convey.util.FileUtil;
import com.aldero.convey.util.FolderUtil;
import com.aldero.convey.util.MobileDataUtil;
import com.aldero.convey.util.SocketUtil;
import com.aldero.convey.util.T;
import com.aldero.convey.util.UserUtil;
import com.aldero.convey.util.WifiHotsUtil;
import com.aldero.flow.ikaka.util.DialogUtil;
import com.aldero.flow.ikaka.util.ToastUtil;
import com.aldero.flow.ikaka.util.TrafficUtil;
import com.aldero.listener.IOnDialogListener;
import com.aldero.model.LocalUser;
import com.aldero.model.User;
import com.aldero.util.Tool;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class PageConvey extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnHandlerListener, IOnDialogListener {

	private static final String TAG = "PageConvey";
	/**
	 * Message codes shared by handler, uiHandler and handleMessage; some values are reused between
	 * the two handlers, so a code means something only together with the handler it is posted to.
	 */
	private static final int EXIT_CONVEY = 10;
	private static final int SHOW_CONVEY_VIEW = 11;
	private static final int REFURBISH_DOWNLOADED_APP_LIST = 1;
	private static final int REFURBISH_USERS_LIST = 2;
	public static final int REFURBISH_LINKED_APPS_LIST = 3;
	public static final int REFURBISH_RECEIVING_APP_INFO = 4;
	public static final int REFURBISH_RECEIVING_APP_PROGRESS = 5;
	public static final int REFURBISH_SENDING_APP_INFO = 6;
	public static final int REFURBISH_SENDING_APP_PROGRESS = 7;
	public static final int FAILE_TO_LINK_FRIEND = 8;
	private static final int SHOW_WAITTING_DIALOG = 9;

	/**
	 * Role values stored in socketPort and SocketUtil.AP_STATE; -1 in either means no session is
	 * active.
	 */
	private static final int clientSocket = 1;
	private static final int serverSocket = 0;
	/**
	 * Compared with the integer returned by getWifiApState; isWifiEnabled counts ENABLING and
	 * ENABLED as on.
	 */
	public static final int WIFI_AP_STATE_DISABLING = 0;
	public static final int WIFI_AP_STATE_DISABLED = 1;
	public static final int WIFI_AP_STATE_ENABLING = 2;// 启动AP热点中
	public static final int WIFI_AP_STATE_ENABLED = 3;
	public static final int WIFI_AP_STATE_FAILED = 4;

	/**
	 * Deduplicated peers rebuilt by onLineFriendsChange; sendApk sends to every entry, and an
	 * empty list blocks sending.
	 */
	public static ArrayList userListChange = new ArrayList();
	/**
	 * Static so that the static sendReceiveMsg helpers can reach it; it is assigned in init, so
	 * those helpers must not be called before onCreate.
	 */
	private static UiHandler uiHandler = null;
	/**
	 * Filled by uiHandler from msg.arg1; progressPercent is progress * 100 / appSize in long
	 * arithmetic, e.g. 500000 of 2000000 gives 25.
	 */
	static long appSize = 0;
	static long progress = 0;
	static long progressPercent;
	static String appName = null;
	public static String userName = null;
	/**
	 * Current role, read by onClick, onKeyDown, exitingConvey and SHOW_CONVEY_VIEW; -1 means
	 * neither hotspot nor client.
	 */
	static int socketPort = -1;
	/**
	 * Network id of the wifi the device was on at startup; exitingConvey re-enables it when the
	 * earlier type was wifi.
	 */
	private static int connectNetId = 0;
	private static boolean isShowWaittingDialog = false;
	/**
	 * Screen size from getDeviceInfos; both dialogs stretch their content layout to it.
	 */
	static int widthPixels = 0;
	static int heightPixels = 0;
	private Button btnCreateHotAp = null;
	private Button btnSearchHotAp = null;
	private Button btnSendApp = null;
	private Button btnSendExit = null;
	private Button btnReceiveExit = null;
	private Button btnBack = null;
	private GridView gvDownloadedApps = null;
	TextView tvSendingApp = null;
	TextView tvSendingProgress = null;
	TextView tvReceivingApp = null;
	TextView tvReceivingProgress = null;
	public ActivityUtil activityUtil = null;
	/** 带有链接关系的用户列表 */
	private ArrayList linkedUserList = new ArrayList();
	/**
	 * Backing list of the grid adapter; only handleMessage replaces its contents, so the
	 * background read never changes the list the grid is drawing.
	 */
	ArrayList downloadedAppsList = new ArrayList();
	/** apks read in the background; the grid's downloadedAppsList takes them over on the UI thread */
	private ArrayList readAppsList = new ArrayList();
	/** 请求连接的对象 */
	private UserBean userBean = null;
	/** 程序appInfoBean对象 */
	AppInfoBean appInfoBean = null;
	AppInfoAdapter downloadedAppInfoAdapter = null;
	/** 选择要发送游戏的路径集合 */
	ArrayList selecteAppPathList = new ArrayList();
	/**wifi管理组件*/
	WifiManager wifiManager = null;
	private WifiInfo wifiInfo = null;
	/** 广播接收者 */ 
	private WifiReceiver wifiReceiver = null;
	/** 搜索到的wifi热点 */
	List wifiList = null;
	/**
	 * Hotspots parsed from the latest scan and shown by MyDialog; cleared on every scan result and
	 * on dialog dismiss.
	 */
	ArrayList wifiHostpotList = new ArrayList();
	/**
	 * 与连接的朋友网络IO处理
	 */
	private SocketUtil socketUtil = null;
	/** 热点名称 */
	String adHotName;
	/** 热点手机型号 */
	String mobileModel = null;
	/** 热点前缀名称 */
	String prifixName = "kuhu_";
	/**
	 * Separator between the name and model parts of a hotspot SSID, which is laid out as
	 * prifixName + name + prifixModel + model.
	 */
	String prifixModel = "_m_";
	/** wifi网络ID */
	private int apNetworkId = -1;
	/** 本地局域网IP */
	String localIpAddress = null;
	/** 保存的朋友的IP */
	ArrayList connectedIPs = null;
	/** 搜索wifi加载 */
	MyDialog dialog = null;
	/** 接受/拒绝请求连接 */
	RequestLinkDialog requestLinkDialog = null;
	private LinearLayout page_convey_main;
	private Intent intent = null;
	/** 从游戏信息界面传进来的应用程序路径 */
	String intentAppPath = null;
	/**
	 * Network type passed in by the launching intent; exitingConvey and WifiConnectionReceiver
	 * check it alongside netType to decide which connection to restore.
	 */
	String intentNetType = null;

	WifiConnectionReceiver wifiConnectionReceiver = null;
	ConnectionChangeReceiver connectionChangeReceiver = null;

	/**
	 * Panels switched between the choose step, the waiting step and the transfer step; only one of
	 * them is meant to be visible at a time.
	 */
	LinearLayout llChooseOperate;
	LinearLayout llWaitting;
	LinearLayout llConveying;
	LinearLayout llSending;
	LinearLayout llReceiving;
	private TextView tvWaitting;

	/**
	 * Set once in init to "mobile", "wifi" or "unknown", before createHotAp turns mobile data off,
	 * so it records the connection the session must restore.
	 */
	String netType = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so that the inflated layout uses it.
		setTheme(android.R.style.Theme_NoTitleBar);
		setContentView(R.layout.page_convey_activity);
		initViews();
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
	}


	/**
	 * Looks up all views first, then wires listeners, then runs init, then fills the grid; init
	 * may hide llChooseOperate and start the hotspot, so the views must exist before it runs.
	 */
	private void initViews() {
		/** 页面主体layout */
		page_convey_main = (LinearLayout) findViewById(R.id.page_convey_main);
		/** 搜索/创建热点请求层 */
		llChooseOperate = (LinearLayout) findViewById(R.id.choose_operate);
		/** 等待加载 */
		llWaitting = (LinearLayout) findViewById(R.id.waitting);
		/** 传输状态  */
		llConveying = (LinearLayout) findViewById(R.id.conveying);
		llSending = (LinearLayout) findViewById(R.id.sending);
		llReceiving = (LinearLayout) findViewById(R.id.receiving);
		/** 需要的控件 */
		tvWaitting = (TextView) findViewById(R.id.waittingTv);
		tvSendingApp = (TextView) findViewById(R.id.sendingApp);
		tvSendingProgress = (TextView) findViewById(R.id.sendingProgress);
		tvReceivingApp = (TextView) findViewById(R.id.receivingApp);
		tvReceivingProgress = (TextView) findViewById(R.id.receivingProgress);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnCreateHotAp = (Button) findViewById(R.id.btnCreateHotAp);
		btnSearchHotAp = (Button) findViewById(R.id.btnSearchHotAp);
		btnSendApp = (Button) findViewById(R.id.btnSendApp);
		btnSendExit = (Button) findViewById(R.id.btnSendExit);
		btnReceiveExit = (Button) findViewById(R.id.btnReceiveExit);
		gvDownloadedApps = (GridView) findViewById(R.id.gvDownloadedApps);
		initViewListeners();
		init();
		initAppList();
	}

	

	private void initViewListeners() {
		btnBack.setOnClickListener(this);
		btnCreateHotAp.setOnClickListener(this);
		btnSearchHotAp.setOnClickListener(this);
		btnSendApp.setOnClickListener(this);
		btnSendExit.setOnClickListener(this);
		btnReceiveExit.setOnClickListener(this);
		gvDownloadedApps.setOnItemClickListener(this);
	}

	/**
	 * Prepares wifi, sockets, handlers and user data. The order matters: connectNetId and netType
	 * are captured before getAppPathData may switch into hotspot mode and change the network.
	 */
	private void init() {
		activityUtil = new ActivityUtil(this, this);
		socketUtil = new SocketUtil(this);
		// WifiManager和WifiInfo
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		wifiInfo = wifiManager.getConnectionInfo();
		connectNetId = getNetworkId();
		// 创建ConnectionChangeReceiver广播管理者
		connectionChangeReceiver = new ConnectionChangeReceiver(onRMsgListener);
		// 初始化本地IP
		localIpAddress = SocketUtil.getLocalIpAddress();
		// 初始化UI Handler
		uiHandler = new UiHandler();
		getNetworkType();
		// The user database is initialised before any UserManager call made by later socket
		// events.
		DBUserManager.init(getApplicationContext());
		User userMyself = LocalUser.getIns().getUserMyself();
		if (userMyself != null) {
			userName = userMyself.getName();
			T.error(TAG, "---------------userName = " + userName);
		}
		// 热点名称要用userName, 所以在取得userName之后再创建热点
		getAppPathData();
		getDeviceInfos();
	}

	/**
	 * Caches the screen size in pixels for the full-screen dialog layouts.
	 */
	private void getDeviceInfos() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		heightPixels = dm.heightPixels;
		widthPixels = dm.widthPixels;
	}

	/**
	 * Mobile is tested first, so if both checks report connected the type recorded is "mobile".
	 */
	private void getNetworkType() {
		if (TrafficUtil.isMobileConnected(this)) {
			netType = "mobile";
		} else if (TrafficUtil.isWifiConnected(this)) {
			netType = "wifi";
		} else {
			netType = "unknown";
		}
	}

	/**
	 * When launched with an "appPath" extra, that path becomes the only selected file and the
	 * screen goes straight into hotspot mode; SHOW_CONVEY_VIEW later sends it automatically once a
	 * peer appears.
	 */
	private void getAppPathData() {
		intent = this.getIntent();
		intentAppPath = intent.getStringExtra("appPath");
		intentNetType = intent.getStringExtra("netType");
		if (intentAppPath != null) {
			selecteAppPathList.clear();
			selecteAppPathList.add(intentAppPath);
			llChooseOperate.setVisibility(View.GONE);
			// 开启Socket热点端
			createHotAp();
		}
	}

	/**
	 * Returns 0 when no connection info was available.
	 */
	private int getNetworkId() {
		if (wifiInfo == null) {
			return 0;
		}
		return wifiInfo.getNetworkId();
	}

	/**
	 * The adapter is bound to the still-empty list, and the apks are loaded afterwards in the
	 * background.
	 */
	private void initAppList() {
		downloadedAppInfoAdapter = new AppInfoAdapter(this, downloadedAppsList);
		gvDownloadedApps.setAdapter(downloadedAppInfoAdapter);
		readSDApkList();
	}

	/** 在后台读取下载目录中的apk列表 */
	private void readSDApkList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A fresh list is built on the worker thread; FolderUtil is given
				// REFURBISH_DOWNLOADED_APP_LIST, and handleMessage uses that flag to copy
				// readAppsList into the grid's list on the UI thread.
				readAppsList = new ArrayList();
				new FolderUtil(PageConvey.this, activityUtil, REFURBISH_DOWNLOADED_APP_LIST)
						.readFolder(Tool.getDownFloderUrl(PageConvey.this), ".apk",
								readAppsList, true);
			}
		}).start();
	}

	/**
	 * Callback from activityUtil; only REFURBISH_DOWNLOADED_APP_LIST is acted on here, and other
	 * flags such as REFURBISH_USERS_LIST are ignored.
	 */
	@Override
	public void handleMessage(int flag) {
		switch (flag) {
		case REFURBISH_DOWNLOADED_APP_LIST:
			downloadedAppsList.clear();
			downloadedAppsList.addAll(readAppsList);
			downloadedAppInfoAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Only remembers the tapped app; checking an app for sending happens through
	 * REFURBISH_LINKED_APPS_LIST in handler.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int index,
			long arg3) {
		int id = adapterView.getId();
		switch (id) {
		case R.id.gvDownloadedApps:
			appInfoBean = (AppInfoBean) downloadedAppsList.get(index);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.btnCreateHotAp:
			// 开启Socket热点端
			createHotAp();
			break;
		case R.id.btnSearchHotAp:
			searchHotAp();
			break;
		case R.id.btnSendApp:
			sendApk();
			break;
		case R.id.btnSendExit:
			// localIpAddress is refreshed before exitLink because it goes into the disconnect
			// message; a null, empty or literal "null" value triggers the fallback lookup.
			localIpAddress = UserUtil.getUserIP(getApplicationContext());
			if (localIpAddress == null || localIpAddress.equals("null")
					|| localIpAddress.length() == 0) {
				localIpAddress = UserUtil
						.againGetUserIp(getApplicationContext());
			}
			exitLink();
			break;
		case R.id.btnReceiveExit:
			localIpAddress = UserUtil.getUserIP(getApplicationContext());
			if (localIpAddress == null || localIpAddress.equals("null")
					|| localIpAddress.length() == 0) {
				localIpAddress = UserUtil
						.againGetUserIp(getApplicationContext());
			}
			exitLink();
			break;
		case R.id.btn_back:
			// With no role there is nothing to tear down, so the screen closes at once; otherwise
			// it goes through exitLink.
			if (socketPort == -1) {
				finish();
			} else {
				localIpAddress = UserUtil.getUserIP(getApplicationContext());
				if (localIpAddress == null || localIpAddress.equals("null")
						|| localIpAddress.length() == 0) {
					localIpAddress = UserUtil
							.againGetUserIp(getApplicationContext());
				}
				exitLink();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Receives socket events. Code 999 (a peer asks to link) goes to uiHandler, which shows
	 * RequestLinkDialog, and 1001, 1003, 1004 and 1005 go to handler; other codes are dropped
	 * here.
	 */
	public OnReceiveMessageListener onRMsgListener = new OnReceiveMessageListener() {
		@Override
		public void onReceiveMessageResult(int code, String message) {
			switch (code) {
			case 999:
				// 客户端接收到服务端发过来连接申请
				sendReceiveMsg(message, 999);
				break;
			case 1001:
				sendMessage(message, 1001);
				T.error(TAG,"--------------------C_RESPONSE_ACCEPT --> onRMsgListener");
				break;
			case 1004:// 服务端断开连接
				sendMessage(message, 1004);
				break;
			case 1005://客户端断开连接
				sendMessage(message, 1005);
				break;
			case 1003:// 客户端拒绝连接
				sendMessage(message, 1003);
				break;
			}
		}
	};
	/**
	 * Every message reaching this handler must carry a String in obj, because it is trimmed before
	 * the switch; all senders in this class pass "" or a socket payload.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String message = ((String) msg.obj).trim();
			String userNickName = null;
			switch (msg.what) {
			case 1000:
				onLineFriendsChange(message);
				break;
			case 1001:
				onLineFriendsChange(message);
				T.error(TAG,"--------------------C_RESPONSE_ACCEPT --> handler");
				break;
			case 1002:
				onLineFriendsChange(message);
				break;
			// The peer refused: the hotspot list and user table are cleared and uiHandler is told
			// to return to the choose panel.
			case 1003:// 对方拒绝连接
				showTip("对方拒绝了连接申请.");
				wifiHostpotList.clear();
				UserManager.deleteAllUser();
				sendReceiveMsg("", 1003);
				break;
			case 1004:// 创建者断开连接
				// Obj holds the peer IP; the nickname is looked up first, and the model is used
				// when the nickname is missing or empty.
				userNickName = UserManager.getUserNickNameByIp(message);
				if (userNickName == null || userNickName.equals("")
						|| userNickName.length() <= 0) {
					userNickName = UserManager.getUserModelByIp(message);
				}
				showTip("创建者" + userNickName + " 断开了连接");
				// The hotspot owner left, so all users are removed, the reconnect dialog is shown
				// and exitingConvey restores the earlier network.
				UserManager.deleteAllUser();
				clearLinkedUsers();
				sendReceiveMsg("", SHOW_WAITTING_DIALOG);
				exitingConvey();
				break;
			case 1005:// 接收方断开连接
				userNickName = UserManager.getUserNickNameByIp(message);
				if (userNickName == null || userNickName.equals("")
						|| userNickName.length() <= 0) {
					userNickName = UserManager.getUserModelByIp(message);
				}
				showTip(userNickName + " 断开了连接");
				// Only the departed receiver's row is removed; the rebuild then keeps the session
				// open for any remaining peers.
				UserManager.deleteUserByIP(message);
				onLineFriendsChange("");
				break;
			// Posted 500 ms after exitLink for the server role (1006) or the client role (1007).
			case 1006:// 热点端退出连接
				exitingConvey();
				break;
			case 1007:// 客户端退出连接
				exitingConvey();
				break;
			case 1008:
				showTip("没有连接上任何朋友.");
				break;
			// Arg1 is the grid position and obj "1" means checked; the source path is added at
			// most once and removed on uncheck, so selecteAppPathList holds no duplicates from
			// this path.
			case REFURBISH_LINKED_APPS_LIST:// 选中/取消选中游戏
				int position = msg.arg1;
				appInfoBean = (AppInfoBean) downloadedAppsList.get(position);
				if (message.equals("1")) {
					appInfoBean.isChecked = true;
					if (!selecteAppPathList.contains(appInfoBean.appSourceDir)) {
						selecteAppPathList.add(appInfoBean.appSourceDir);
					}
				} else {
					appInfoBean.isChecked = false;
					if (selecteAppPathList.contains(appInfoBean.appSourceDir)) {
						selecteAppPathList.remove(appInfoBean.appSourceDir);
					}
				}
				break;
			case EXIT_CONVEY:
				// Receivers are nulled after unregistering so that onDestroy does not unregister
				// them again, then uiHandler calls finish.
				dismissReconnectWifiDialog();
				if (wifiConnectionReceiver != null) {
					unregisterReceiver(wifiConnectionReceiver);
					wifiConnectionReceiver = null;
				}
				if (connectionChangeReceiver != null) {
					unregisterReceiver(connectionChangeReceiver);
					connectionChangeReceiver = null;
				}
				T.error(TAG, "---------------------------finish()");
				sendReceiveMsg("", EXIT_CONVEY);
				break;
			case SHOW_CONVEY_VIEW:
				T.error(TAG, Build.MODEL + " SHOW_CONVEY_VIEW ");
				llConveying.setVisibility(View.VISIBLE);
				llWaitting.setVisibility(View.GONE);
				T.error(TAG, Build.MODEL + " llWaitting.visibility =  "
						+ llWaitting.isShown() + ", llConveying.visibility =  "
						+ llConveying.isShown());
				// The server side shows the sending panel and, when started with an app path,
				// sends it right away; the client side shows the receiving panel.
				if (socketPort == serverSocket) {
					llSending.setVisibility(View.VISIBLE);
					llReceiving.setVisibility(View.GONE);
					if (intentAppPath != null) {
						sendApk();
					}
				} else {
					llSending.setVisibility(View.GONE);
					llReceiving.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 连接wifi热点
	 * 
	 * @param wifiHotspotBean
	 */
	final void connectAP(WifiHotspotBean wifiHotspotBean) {
		final String ssid = wifiHotspotBean.ssid;
		if (ssid != null && !ssid.equals("")) {
			WifiConfiguration wc = new WifiConfiguration();
			// WifiConfiguration expects an ASCII SSID and key wrapped in double quotes.
			wc.SSID = "\"" + ssid + "\"";
			wc.preSharedKey = "\"abcdefgh\"";
			// The id is kept so that exitingConvey can disable and remove this network later.
			apNetworkId = wifiManager.addNetwork(wc);
			if (wifiManager.enableNetwork(apNetworkId, true)) {
				socketPort = clientSocket;
				SocketUtil.AP_STATE = clientSocket;
				// A name equal to the text "null" is treated as missing, and the hotspot's model
				// is shown instead.
				if (wifiHotspotBean.name == null
						|| wifiHotspotBean.name.equals("null")) {
					showTip("已经向" + wifiHotspotBean.model + "发出连接请求!");
				} else {
					showTip("已经向" + wifiHotspotBean.name + "发出连接请求!");
				}
				requestConncet();
			} else {
				showTip("wifi热点“" + ssid + "”连接失败!");
			}
		} else {
			showTip("该网络不是酷虎游戏创建的wifi热点！");
		}
	}

	/** 记录已连接的IP并保存本地IP */
	private void requestConncet() {
		UserUtil userUtil = new UserUtil(this);
		if (connectedIPs == null || connectedIPs.size() <= 0) {
			connectedIPs = SocketUtil.getConnectedIP();
		}
		UserManager.deleteAllUser();
		for (Object ip : connectedIPs) {
			UserManager.inserUser((String) ip,
					SocketUtil.getLocalMacAddress(getApplicationContext()),
					(String) userUtil.getUserInfo().get("name"),
					(String) userUtil.getUserInfo().get("model"));
		}
		if (localIpAddress == null || localIpAddress.equals("")) {
			localIpAddress = SocketUtil.getLocalIpAddress();
		}
		if (localIpAddress != null && !localIpAddress.equals("")) {
			UserUtil.saveUserIP(getApplicationContext(), localIpAddress);
		} else {
			activityUtil.sendMessage(1008);
		}
	}

	/**
	 * Posts to uiHandler, so it can be called from any thread; uiHandler was created on the main
	 * thread in init, so the work runs there.
	 */
	public static void sendReceiveMsg(String message, int what) {
		Message msg = new Message();
		msg.obj = message;
		msg.what = what;
		uiHandler.sendMessage(msg);
	}
	/**
	 * Arg1 is read by uiHandler as the raw size or raw progress for the REFURBISH_*_APP_* codes,
	 * and the percentage is computed there.
	 */
	public static void sendReceivingAppProgress(String message, int progressPercent, int what) {
		Message msg = new Message();
		msg.obj = message;
		msg.arg1 = progressPercent;
		msg.what = what;
		uiHandler.sendMessage(msg);
	}
	/**
	 * Posts to the instance handler; the TimerTask threads in exitLink and WifiConnectionReceiver
	 * use it to get back to the main thread.
	 */
	public void sendMessage(String msg, int what) {
		Message m = new Message();
		m.obj = msg;
		m.what = what;
		handler.sendMessage(m);
	}

	public void sendMessage(String message, int position, int what) {
		Message msg = new Message();
		msg.obj = message;
		msg.arg1 = position;
		msg.what = what;
		handler.sendMessage(msg);
	}

	/**
	 * 创建wifi热点
	 */
	private void createHotAp() {
		// Takes the server role. It turns mobile data off, listens for connectivity changes, turns
		// the access point on only if getWifiApState does not already report enabling or enabled,
		// and starts the socket server.
		socketPort = serverSocket;
		SocketUtil.AP_STATE = serverSocket;
		MobileDataUtil.setMobileDataEnabled(this, false);
		registerReceiver(connectionChangeReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		if (!isWifiEnabled()) {
			WifiHotsUtil.setWifiApEnabled(getApplicationContext(), userName,
					wifiManager, true);
		}
		// 端口服务监听
		SocketUtil.startSocketServcer(PageConvey.this, onRMsgListener);
		localIpAddress = SocketUtil.getLocalIpAddress();
		llChooseOperate.setVisibility(View.GONE);
		tvWaitting.setText("正在等待接收方连接......");
	}

	/**
	 * Registers WifiConnectionReceiver first, so the connectivity change caused by restoring the
	 * network is what triggers EXIT_CONVEY. The server turns its access point off; the client
	 * disables, disconnects and forgets the hotspot and turns wifi off.
	 */
	final void exitingConvey() {
		wifiConnectionReceiver = new WifiConnectionReceiver();
		registerReceiver(wifiConnectionReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		if (socketPort == serverSocket) {
			WifiHotsUtil.setWifiApEnabled(this, userName, wifiManager, false);
			socketPort = -1;
		} else if (socketPort == clientSocket) {
			wifiManager.enableNetwork(apNetworkId, false);
			disconnectWifi(apNetworkId);
			wifiManager.removeNetwork(apNetworkId);
			wifiManager.setWifiEnabled(false);
		}
		// Wifi is restored when either the start-up type or the intent type was wifi, and mobile
		// data when either was mobile; with "unknown" and no intent type neither is re-enabled.
		if (netType.equals("wifi") || "wifi".equals(intentNetType)) {
			wifiManager.setWifiEnabled(true);
			wifiManager.enableNetwork(connectNetId, true);
		} else if(netType.equals("mobile") || "mobile".equals(intentNetType)){
			MobileDataUtil.setMobileDataEnabled(this, true);
		}
		socketPort = -1;

	}

	/**
	 * Disables the saved network first so that the following disconnect does not immediately
	 * rejoin it.
	 */
	private void disconnectWifi(int netId) {
		wifiManager.disableNetwork(netId);
		wifiManager.disconnect();
	}

	/** 退出连接 */
	private void exitLink() {
		sendReceiveMsg("", SHOW_WAITTING_DIALOG);
		unregisterReceiver(connectionChangeReceiver);
		connectionChangeReceiver = null;
		if (socketPort == serverSocket) {
			T.error(TAG, "socketServer disconnect : ip = "
					+ localIpAddress);
			if (SocketUtil.getSocketIpList().size() > 0) {
				SocketUtil.sendSocketMessage(SocketUtil.getSocketIpList(),
						"s_disconnect:" + localIpAddress);
			}
			clearLinkedUsers();
			// The network teardown is delayed 500 ms behind the disconnect message and runs
			// through handler on the main thread.
			java.util.Timer timer = new java.util.Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					sendMessage("", 1006);
				}
			}, 500);
		} else {
			SocketUtil.sendSocketMessage(SocketUtil.getSocketIpList(),
					"c_disconnect:" + localIpAddress);
			UserManager.deleteAllUser();
			clearLinkedUsers();
			java.util.Timer timer = new java.util.Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					sendMessage("", 1007);
				}
			}, 500);
		}
		// Clearing AP_STATE makes onKeyDown finish directly instead of calling exitLink again.
		SocketUtil.AP_STATE = -1;
	}

	/** 搜索WIFI热点 */
	final void searchHotAp() {
		if (wifiReceiver == null) {
			wifiReceiver = new WifiReceiver();
			registerReceiver(wifiReceiver, new IntentFilter(
					WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		}
		dialog = new MyDialog(PageConvey.this);
		registerReceiver(connectionChangeReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		SocketUtil.startSocketServcer(PageConvey.this, onRMsgListener);
		getIpAddress();
		llChooseOperate.setVisibility(View.GONE);
		llWaitting.setVisibility(View.VISIBLE);
		tvWaitting.setText("正在等待发送方连接......");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				startScan();
			}
		}).start();

	}

	/**
	 * When no connected IPs are known it starts up to ten background refreshes of connectedIPs,
	 * and up to ten refreshes of localIpAddress while that is empty; the loops do not wait for the
	 * threads, so the fields are updated later from those threads.
	 */
	private void getIpAddress() {
		connectedIPs = SocketUtil.getConnectedIP();
		int ipSize = connectedIPs.size();
		int timerIp = 10;
		while (ipSize <= 0 && timerIp > 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					connectedIPs = SocketUtil.getConnectedIP();
				}
			}).start();
			timerIp--;
		}
		int timerlIp = 10;
		while (timerlIp > 0
				&& (localIpAddress == null || localIpAddress.equals(""))) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					localIpAddress = SocketUtil.getLocalIpAddress();
				}
			}).start();
			timerlIp--;
		}
	}

	/**
	 * Wifi must be on for startScan to produce SCAN_RESULTS_AVAILABLE_ACTION.
	 */
	final void startScan() {
		wifiManager.setWifiEnabled(true);
		wifiManager.startScan();
	}

	final void dismissReconnectWifiDialog() {
		DialogUtil.dismissDialog();
		isShowWaittingDialog = false;
	}

	/**
	 * Inflates the reconnect layout and hands it to DialogUtil; if anything throws, the trace is
	 * printed and isShowWaittingDialog stays false.
	 */
	final void showReconnectWifiDialog() {
		try {
			View layout = LayoutInflater.from(this).inflate(
					R.layout.reconnect_wifi_dialog, null);
			layout.setPadding(10, 5, 10, 5);
			DialogUtil.showReconnectWifiDialog(this, layout);
			isShowWaittingDialog = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties the shared peer list and asks activityUtil to post REFURBISH_USERS_LIST.
	 */
	final void clearLinkedUsers() {
		userListChange.clear();
		refurbishLinckedUsers();
	}

	/** 刷新已经连接的用户 */
	private void refurbishLinckedUsers() {
		activityUtil.sendMessage(REFURBISH_USERS_LIST);
	}

	/**
	 * Rebuilds userListChange from the user table: rows with this device's IP are deleted, rows
	 * with the own userName are skipped, and a row whose nickname is already listed is dropped.
	 * For example, rows bob@.2, bob@.3 and the local IP give [bob@.2] and delete the local row; a
	 * non-empty result posts SHOW_CONVEY_VIEW.
	 */
	final void onLineFriendsChange(String message) {
		linkedUserList = UserManager.queryUserAll();
		int linkedUserListSize = linkedUserList.size();
		String localIp = UserUtil.getUserIP(this);
		if (localIp == null || localIp.length() == 0) {
			localIp = UserUtil.againGetUserIp(this);
		}
		userListChange.clear();
		for (int i = 0; i < linkedUserListSize; i++) {
			userBean = (UserBean) linkedUserList.get(i);
			boolean isExistence = false;
			String ip = userBean.ip;
			if (ip.equals(localIp)) {
				UserManager.deleteUserByIP(ip);
			} else {
				if (!userListChange.contains(userBean)) {
					if (userBean.nickname.equals(userName)) {
						continue;
					}
					isExistence = true;
					Iterator iterator = userListChange.iterator();
					while (iterator.hasNext()) {
						UserBean ubean = (UserBean) iterator.next();
						if (ubean.nickname.equals(userBean.nickname)) {
							isExistence = false;
						}
					}if (isExistence) {
						userListChange.add(userBean);
					}
				}
			}
		}
		int userChangeSize = userListChange.size();
		T.error(TAG, Build.MODEL + " userListChange.size() = " + linkedUserListSize);
		if (userChangeSize > 0) {
				sendReceiveMsg("", SHOW_CONVEY_VIEW);
				T.error(TAG, Build.MODEL + " SHOW_CONVEY_VIEW ");
		}
	}

	/**
	 * Needs at least one peer and one selected path; every path goes to every peer, so 2 apps and
	 * 3 peers make 6 sendFile calls. The selection is cleared afterwards, and the local appSize
	 * here hides the static field of the same name.
	 */
	final void sendApk() {
		int size = userListChange.size();
		if (size <= 0) {
			showTip("没有连接上朋友!");
		} else {
			downloadedAppInfoAdapter.clearLinkedApps();
			downloadedAppInfoAdapter.notifyDataSetChanged();
			int appSize = selecteAppPathList.size();
			if (appSize > 0) {
				AsyncSendFile sendFile = new AsyncSendFile(this);
				for (int i = 0; i < appSize; i++) {
					for (int j = 0; j < size; j++) {
						sendFile.sendFile(((UserBean)userListChange.get(j)).ip, (String) selecteAppPathList.get(i), null);
					}
				}
				selecteAppPathList.clear();
			} else {
				showTip("请选择要发送的游戏!");
			}
		}
	}

	/** 更新传输界面的Handler */
	class UiHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFURBISH_DOWNLOADED_APP_LIST:
				downloadedAppInfoAdapter.notifyDataSetChanged();
				break;
			case REFURBISH_RECEIVING_APP_INFO: {
				appName = (String) msg.obj;
				appSize = msg.arg1;
				String fileSize = FileUtil.formatFileSize(appSize);
				tvReceivingApp.setText("正在接收 " + appName + ", 总大小为 " + fileSize);
				break;
			}
			case REFURBISH_RECEIVING_APP_PROGRESS:
				progress = msg.arg1;
				progressPercent = progress * 100 / appSize;
				tvReceivingProgress.setText("已经接收 " + progressPercent + "% .");
				break;
			case REFURBISH_SENDING_APP_INFO: {
				appName = (String) msg.obj;
				appSize = msg.arg1;
				String fileSize = FileUtil.formatFileSize(appSize);
				tvSendingApp.setText("正在发送 " + appName + ", 总大小为 " + fileSize);
				break;
			}
			case REFURBISH_SENDING_APP_PROGRESS:
				progress = msg.arg1;
				progressPercent = progress * 100 / appSize;
				tvSendingProgress.setText("已经发送 " + progressPercent + "% .");
				break;
			case FAILE_TO_LINK_FRIEND:
				showTip("连接失败!");
				break;
			case SHOW_WAITTING_DIALOG:
				showReconnectWifiDialog();
				break;
			case EXIT_CONVEY:
				finish();
				break;
			case SHOW_CONVEY_VIEW:
				T.error(TAG, Build.MODEL + " SHOW_CONVEY_VIEW ");
				llConveying.setVisibility(View.VISIBLE);
				llWaitting.setVisibility(View.GONE);
				if (socketPort == serverSocket) {
					llSending.setVisibility(View.VISIBLE);
					llReceiving.setVisibility(View.GONE);
					if (intentAppPath != null) {
						sendApk();
					}
				} else {
					llSending.setVisibility(View.GONE);
					llReceiving.setVisibility(View.VISIBLE);
				}
				break;
			case 999: {
				// 收到连接申请，弹出接受/拒绝对话框
				String message = (String) msg.obj;
				// Only link requests longer than 10 characters with at least five comma-separated
				// fields open the dialog, because RequestLinkDialog reads indexes 0 to 4.
				if (message != null && message.length() > 10
						&& message.split(",").length >= 5) {
					requestLinkDialog = new RequestLinkDialog(PageConvey.this, message);
					requestLinkDialog.show();
				}
				break;
			}
			case 1003:
				// 连接被拒绝，回到选择界面
				llWaitting.setVisibility(View.GONE);
				llConveying.setVisibility(View.GONE);
				llChooseOperate.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Hotspot picker shown during searchHotAp. Tapping an entry joins it through connectAP and
	 * closes the dialog, Research closes it and scans again with a new dialog, and Exit closes the
	 * whole screen.
	 */
	private class MyDialog extends AlertDialog {
		private LinearLayout llHotApContent;
		private TextView tvTitle = null;
		private ListView lv_wifi_hotspot;
		private Button btnResearch;
		private Button btnExit ;
		private WifiHotspotAdapter wifiHotspotAdapter;
		private Context context;

		@Override
		public void dismiss() {
			// The shared hotspot list is cleared on close so that the next dialog starts empty.
			super.dismiss();
			wifiHostpotList.clear();
			wifiHotspotAdapter.notifyDataSetChanged();
		}

		/**
		 * The title reports whether any matching hotspot was found; the adapter is null until
		 * onCreate has run.
		 */
		public void notifyDataSetChanged() {
			int size = wifiHostpotList.size();
			if (size > 0) {
				tvTitle.setText("请选择wifi热点连接：");
			} else {
				tvTitle.setText("没有可匹配的wifi热点");
			}
			if (wifiHotspotAdapter != null) {
				wifiHotspotAdapter.notifyDataSetChanged();
			}
		}

		public MyDialog(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			setContentView(R.layout.wifi_hotspot_dialog);
			llHotApContent = (LinearLayout) findViewById(R.id.llHotApContent);
			// Stretches the content to the cached screen size so the dialog covers the full
			// screen.
			llHotApContent
					.setLayoutParams(new FrameLayout.LayoutParams(widthPixels,
							heightPixels));
			tvTitle = (TextView) findViewById(R.id.dialog_tvtitle);
			tvTitle.setText("正在扫描wifi热点...");
			lv_wifi_hotspot = (ListView) findViewById(R.id.lv_wifi_hotspot);
			btnResearch = (Button) findViewById(R.id.btnResearch);
			btnExit = (Button) findViewById(R.id.btnExit);
			wifiHotspotAdapter = new WifiHotspotAdapter(context,
					wifiHostpotList);
			lv_wifi_hotspot.setAdapter(wifiHotspotAdapter);
			lv_wifi_hotspot
					.setOnItemClickListener(new ListView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							// The receiver's status is reset before joining the chosen hotspot.
							connectionChangeReceiver.sendMsgStatus = 0;
							WifiHotspotBean wifiHotspotBean = (WifiHotspotBean) wifiHostpotList
									.get(arg2);
							connectAP(wifiHotspotBean);
							dismiss();
						}
					});
			btnResearch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					wifiHostpotList.clear();
					dismiss();
					searchHotAp();
				}
			});
			btnExit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dismiss();
					PageConvey.this.finish();
				}
			});
		}
	}

	/**
	 * Accept/refuse prompt for an incoming link request whose message is ip, mac, nickname, model
	 * and head icon separated by commas; fields after the fifth are ignored.
	 */
	private class RequestLinkDialog extends AlertDialog {
		private LinearLayout llContent;
		private TextView tvName;
		private TextView tvModel;
		private Button btn_agree;
		private Button btn_refuse;
		String ip = null;
		String driveMac = null;
		String nickname = null;
		String model = null;
		String headIcon = null;

		public RequestLinkDialog(Context context, String message) {
			super(context);
			String[] datas = message.split(",");
			ip = datas[0];
			driveMac = datas[1];
			nickname = datas[2];
			model = datas[3];
			headIcon = datas[4];
		}

		@Override
		public void dismiss() {
			super.dismiss();
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			setContentView(R.layout.user_link_request_dialog);
			llContent = (LinearLayout) findViewById(R.id.requet_link_content);
			llContent.setLayoutParams(new FrameLayout.LayoutParams(widthPixels,
					heightPixels));
			tvName = (TextView) findViewById(R.id.my_page_name);
			tvModel = (TextView) findViewById(R.id.my_page_model);
			btn_refuse = (Button) findViewById(R.id.btn_refuse);
			btn_agree = (Button) findViewById(R.id.btn_agree);
			tvName.setText("酷虎账户: " + nickname);
			tvModel.setText("手机型号: " + model);
			/** 拒绝连接 */
			btn_refuse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SocketUtil.refuseRequestConnected(ip);
					RequestLinkDialog.this.dismiss();
				}
			});
			/** 同意连接 */
			btn_agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Accepting passes all five fields to SocketUtil, while refusing passes only
					// the IP.
					SocketUtil.agreeRequestConnected(ip,
							driveMac, nickname, model, headIcon);
					RequestLinkDialog.this.dismiss();
				}
			});
		}
	}

	/** wifi热点状态广播 */
	class WifiConnectionReceiver extends BroadcastReceiver {

		/**
		 * Waits one second and then posts EXIT_CONVEY to handler, which unregisters the receivers
		 * and finishes through uiHandler.
		 */
		private void sendMsg() {
			java.util.Timer timer = new java.util.Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					sendMessage("", EXIT_CONVEY);
				}
			}, 1000);
		}

		@Override
		public void onReceive(Context context, Intent data) {
			if (netType.equals("wifi") || "wifi".equals(intentNetType)) {
				if (TrafficUtil.isWifiConnected(PageConvey.this)) {
					sendMsg();
				}
			} else if (netType.equals("mobile") || "mobile".equals(intentNetType)) {
				if (TrafficUtil.isMobileConnected(PageConvey.this)) {
					sendMsg();
				}
			} else {
				sendMsg();
			}
		}
	}

	/** 搜索手机wifi热点 */
	class WifiReceiver extends BroadcastReceiver {
		@Override
		@SuppressWarnings("unchecked")
		@SuppressLint("UseValueOf")
		public void onReceive(Context context, Intent data) {
			wifiList = wifiManager.getScanResults();
			wifiManager.getConfiguredNetworks();
			wifiHostpotList.clear();
			dialog.notifyDataSetChanged();
			int nsize = wifiList.size();
			for (int i = 0; i < nsize; i++) {
				ScanResult sr = (ScanResult) wifiList.get(i);
				if (sr.SSID.startsWith(prifixName)) {
					String ssid = sr.SSID;
					int nameIndex = prifixName.length();
					int modelIndex = ssid.indexOf(prifixModel, nameIndex);
					// IndexOf returns -1 when the separator is missing, which is below nameIndex,
					// so that SSID is skipped.
					if (modelIndex < nameIndex) {
						continue;
					}
					// 将mobile name分离
					adHotName = sr.SSID.substring(nameIndex, modelIndex);
					// 将mobile model分离
					int currIndex = (prifixName + adHotName + prifixModel).length();
					mobileModel = ssid.substring(currIndex);
					WifiHotspotBean wifiHotspotBean = new WifiHotspotBean();
					wifiHotspotBean.ssid = ssid;
					wifiHotspotBean.name = adHotName;
					wifiHotspotBean.model = mobileModel;
					wifiHostpotList.add(wifiHotspotBean);
				}
			}
			dialog.notifyDataSetChanged();
			// Once results have arrived the dialog may be dismissed by touching outside it;
			// searchHotAp disables this while scanning.
			dialog.setCanceledOnTouchOutside(true);
		}
	}

	final void showTip(String tip) {
		ToastUtil.showTips(this, tip);
	}

	/**
	 * Calls the WifiManager method "getWifiApState" by reflection; any failure is reported as
	 * WIFI_AP_STATE_FAILED, which makes isWifiEnabled false so createHotAp tries to enable the
	 * access point.
	 */
	private int getWifiApState() {
		int tmp;
		try {
			Method method = wifiManager.getClass().getMethod("getWifiApState");
			tmp = ((Integer) method.invoke(wifiManager)).intValue();
		} catch (Exception e) {
			e.printStackTrace();
			return WIFI_AP_STATE_FAILED;
		}
		return tmp;
	}

	/**
	 * Reports the access point state, not the station wifi state.
	 */
	private boolean isWifiEnabled() {
		int wifiApState = getWifiApState();
		return (WIFI_AP_STATE_ENABLING == wifiApState || WIFI_AP_STATE_ENABLED == wifiApState);
	}

	/**
	 * Each receiver that is still referenced is unregistered; connectionChangeReceiver is created
	 * in init even when it was never registered, and the exception that unregistering it then
	 * raises is caught here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (wifiReceiver != null) {
				unregisterReceiver(wifiReceiver);
			}
			if (connectionChangeReceiver != null) {
				unregisterReceiver(connectionChangeReceiver);
			}
			if (wifiConnectionReceiver != null) {
				unregisterReceiver(wifiConnectionReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like btn_back, except that the exit path also depends on
		// SocketUtil.AP_STATE; true is returned for every key, so other keys are consumed as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (socketPort == -1) {
				finish();
			} else if (SocketUtil.AP_STATE == 1 || SocketUtil.AP_STATE == 0) {
				exitLink();
			} else {
				finish();
			}
		}
		return true;
	}

	@Override
	public void onDialogClick(int position, int dialogStatus, Object data, int select) {
	}

	/**
	 * Only position 1 acts, by sending the selected apps; other positions are ignored.
	 */
	@Override
	public void onDialogClick(int position, int dialogStatus, Object data) {
		switch (position) {
		case 1:
			sendApk();
			break;
		}
	}

}
