/*
 * Runs the app's main screen, a tab host whose pages are picked through a bottom radio group and a
 * More popup, and connects it to app-wide services. onCreate does the one-time setup in a fixed
 * order: remote config and update checks, the first-launch recommendation, the location start, tab
 * and view setup, broadcast receivers, the download service, saved settings, the SMS database
 * refresh and the first flow-package prompt. Download, message, upgrade and flow broadcasts arrive
 * through the listener interfaces and become notifications, badges and dialogs. The tab host,
 * current tab and handlers are static so other pages can switch tabs through the static methods,
 * and release and onDestroy clear them along with the app singletons.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.aldero.adapter.PopupAdapter;
import com.aldero.broadcast.BroadCastUpload;
import com.aldero.broadcast.DownStateNotify;
import com.aldero.broadcast.FlowUpdateBroadcastReceiver;
import com.aldero.broadcast.ModifyAppBroadcast;
import com.aldero.broadcast.ReceiveMessage;
import com.aldero.broadcast.UpgradeStateNotify;
import com.aldero.constants.AlderoApplication;
import com.aldero.convey.db.DBSmsManager;
import com.aldero.down.InstallManager;
import com.aldero.down.services.DownloadService;
import com.aldero.down.utils.StorageUtils;
import com.aldero.flow.data.AppData;
import com.aldero.flow.ikaka.ConfigController;
import com.aldero.flow.ikaka.util.DialogUtil;
import com.aldero.flow.ikaka.util.LowFlowrateNotification;
import com.aldero.flow.service.DownloadFileService;
import com.aldero.fragment.RankMainFragment;
import com.aldero.listener.FlowUpdateReceive;
import com.aldero.listener.IOnDialogListener;
import com.aldero.listener.IOnDownStateListener;
import com.aldero.listener.IOnReceiveMessage;
import com.aldero.listener.IOnReceiveNewTips;
import com.aldero.listener.IOnUpgradeListener;
import com.aldero.listener.IOnWillGPSListener;
import com.aldero.manager.BannerManger;
import com.aldero.manager.CategoryManager;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.model.LocalUser;
import com.aldero.service.PlayGameListenerService;
import com.aldero.thread.ThreadPool;
import com.aldero.util.HttpTool;
import com.aldero.util.Logger;
import com.aldero.util.PageUtil;
import com.aldero.util.TimeUtil;
import com.aldero.util.Tool;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;
import com.umeng.common.Log;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 程序主界面和主entry
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class IdianStoreActivity extends TabActivity implements
		FlowUpdateReceive, IOnDialogListener, IOnDownStateListener,
		IOnReceiveMessage, IOnReceiveNewTips, IOnUpgradeListener,
		IOnWillGPSListener,BDLocationListener {

	/**
	 * Log tag used by the debug line in sendBroadcast.
	 */
	private static final String TAG = "IdianStoreActivity";
	
	/**
	 * Tracks whether the More popup is open; changPopState flips it and the popup's dismiss
	 * listener sets it back to false.
	 */
	boolean isOpenPop = false;
	PopupWindow window = null;
	private ListView list = null;
	private PopupAdapter popupAdapter = null;
	/**
	 * Labels of the More popup rows, in an order that fixes the positions listClickListener
	 * handles: 0 software, 1 books, 2 invite, 3 settings, 4 version check.
	 */
	private ArrayList aStrings = null;
	RadioButton radioMoreButton = null;
	private Button buttonSearch = null;
	private Button buttonShare = null;

	/**
	 * Goods ID carried by the launching intent under "strGoodsID"; when present, onCreate opens
	 * that game's detail.
	 */
	private String pushGameIDString = null;
	/**
	 * Static so the static tab methods can reach it. It stays null until initTabhost runs, which
	 * on first launch is put off until onActivityResult, and release sets it back to null.
	 */
	static TabHost tabHost = null;
	private static RadioGroup radioGroup = null;
	/**
	 * Main-thread handler created in onCreate; changeTabtoDetail and changeTabtoPlaying do nothing
	 * until it exists.
	 */
	private static Handler handler = null;
	/**
	 * Tag of the selected tab, read by getPreviousTab, onResume and onRecevieNesTips.
	 */
	static String curTab = null;
	private static String curRankSex = null;
	private static int position = 0;
	private static int categoryID = -1;
	/**
	 * Index passed to the share dialog and matched by the four-argument onDialogClick.
	 */
	private static final int SHOW_SHARE_WAY = 1;
	/**
	 * Radio button id last accepted by oChangeListener; it is checked again when a guest taps the
	 * personal tab.
	 */
	int previousCheck = -1;
	private Button chakansixinButton = null;
	TextView messageTextView = null;
	LinearLayout shuzikuangLayout = null;
	
	private TextView tv_rank;
	private TextView tv_sort ;
	private TextView tv_playing;
	private TextView tv_friend;
	private TextView tv_home;
	
	/**
	 * Tab labels in the order rank, sort, playing, friend, home, so the 0 to 4 indexes passed to
	 * setTextViewBg follow that order.
	 */
	private List tvList;

	private NotificationManager manager = null;
	/**
	 * Download list, fetched again from GameManager on each download broadcast; the
	 * install-success dialog callback also removes games from it.
	 */
	ArrayList downLoadList = null;

	private DownStateNotify downloadListener = null;
	private ReceiveMessage receiveMessage = null;

	private AlertDialog.Builder builder = null;
	private AlertDialog alert = null;

	private UpgradeStateNotify upgradeStateNotify = null;

	public LocationClient mLocationClient = null;

	GetUnRead getUnRead = null;

	// 可根据情况设置该值
	private static final int lowFlow = 1048576 * 10; // 预留流量低于10M实提醒

	/**
	 * Values in bytes. The total is the month's remaining plus used flow as reported by
	 * onFlowUpdate, or the configured amount at startup.
	 */
	private static long totalData = 0;
	private static long leftData = 0;
	private static long monthData = 0;

	/**
	 * Each counter starts at -1, so the first check that lands in its band raises it to 0 and
	 * shows the notice. Later checks in the same band count upward and stay silent, and the wrap
	 * sets 1, not 0. Being static, the counters last as long as the process does.
	 */
	private static int checkCountLow = -1;
	private static int checkCountFive = -1;
	private static int checkCountTen = -1;
	private static int checkCountTwenty = -1;

	private ConfigController configController = null;

	/**
	 * Set from the launching intent's "isFirst" extra; checkFlowfatePackages shows the package
	 * form only while this is true, then clears it.
	 */
	private boolean isFirstCheck = true;
	private LinearLayout llFlowrate = null;
	EditText etDataTotal = null;
	EditText etDataLeft = null;
	EditText etSettleDay = null;

	/**
	 * Message code that FlowHandler answers by calling checkFlowfatePackages.
	 */
	public static final int CHECK_FLOWRATE_PACKAGE = 100;

	/**
	 * Created only when isRecommend is set on first launch; notifyToShowFlowrateSettingDialog does
	 * nothing while it is null.
	 */
	private static FlowHandler flowHandler = null;

	private FlowUpdateBroadcastReceiver flowReceiver = null;

	/**
	 * True while the first-launch recommendation page is open; recommendGames sets it and
	 * onActivityResult clears it.
	 */
	private boolean isRecommend = false;

	private Notification mNotification;
	private PendingIntent pendingIntent;
	/**
	 * The "log" preferences, holding the SMS database download time and the values from the first
	 * package setup.
	 */
	private SharedPreferences spLog;
	private SharedPreferences.Editor editorLog;

	/**
	 * Milliseconds since 1970 of the last database download; the interval field holds whole days.
	 */
	private long smsDatabaseDownloadedTime = 0l;
	private long smsDatabaseDownloadedIntervalTime = 0l;
	private long currentTime = 0l;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_idianstoreactivity);
		updateByUmeng();
		//获取在线参数设置
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {
			
			@Override
			public void onDataReceived(JSONObject data) {
				if(data != null){
					String config_01=data.optString("index_youyi_btn");
					String config_02=data.optString("index_youer_btn");
					String vie_time = data.optString("vie_lord_game_title_time");
					((AlderoApplication) AlderoApplication.getContext())
					.getAppPreferences().edit().putString("config_btn_01", config_01).putString("config_btn_02", config_02).putString("vie_lord_time", vie_time).commit();
				}
			}
		});
		
		// Must run before the isRecommend test below: on first launch it opens the recommendation
		// page and sets isRecommend, so the tab host is built later in onActivityResult.
		recommendGames();
		// 获取位置
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(this);
		// Asks for one location fix at launch; onReceiveLocation stops the client after the first
		// result.
		excuteGPS();
		handler = new Handler();
		if (!isRecommend) {
			initTabhost();
			tabHost.setCurrentTabByTag("MOSTNEW");
		} else {
			// First launch only: lets notifyToShowFlowrateSettingDialog reach
			// checkFlowfatePackages through this handler.
			flowHandler = new FlowHandler();
		}
		radioGroup = (RadioGroup) findViewById(R.id.main_radio);
		iv_newsTip = (ImageView) findViewById(R.id.iv_newsTip);
		chakansixinButton = (Button) findViewById(R.id.chakansixinButton);
		messageTextView = (TextView) findViewById(R.id.textViewMessageNum);
		shuzikuangLayout = (LinearLayout) findViewById(R.id.layoutShuzikuang);
		// The unread badge stays hidden until GetUnRead reports a positive count.
		shuzikuangLayout.setVisibility(View.GONE);

		tv_rank=(TextView) findViewById(R.id.tv_rank);
		tv_sort=(TextView) findViewById(R.id.tv_sort);
		tv_playing=(TextView) findViewById(R.id.tv_playing);
		tv_friend=(TextView) findViewById(R.id.tv_friend);
		tv_home=(TextView) findViewById(R.id.tv_home);
		tvList=new ArrayList<TextView>();
		tvList.add(tv_rank);
		tvList.add(tv_sort);
		tvList.add(tv_playing);
		tvList.add(tv_friend);
		tvList.add(tv_home);

		chakansixinButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Private messages need a login, so guests are sent to the login page.
				if (!LocalUser.isLogin()) {
					PageUtil.jump2Login(IdianStoreActivity.this);
				} else {
					Intent intent = new Intent(IdianStoreActivity.this,
							PageMessage.class);
					startActivity(intent);
				}
			}
		});

		buttonSearch = (Button) findViewById(R.id.buttonSearch);
		buttonSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSearchRequested();
			}
		});
		buttonShare = (Button) findViewById(R.id.buttonShare);
		buttonShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View view = LayoutInflater.from(IdianStoreActivity.this)
						.inflate(R.layout.layout_sort_checkbox, null);
				DialogUtil.showShareDialog(IdianStoreActivity.this, view,
						IdianStoreActivity.this, SHOW_SHARE_WAY);
			}
		});
		// Set before the radio check further down, so that check goes through the listener and
		// styles the rank label.
		radioGroup.setOnCheckedChangeListener(oChangeListener);
		aStrings = new ArrayList();
		aStrings.add("精选软件");
		aStrings.add("小说大全");
		aStrings.add("邀请好友");
		aStrings.add("系统设置");
		aStrings.add("检查版本");
		popupAdapter = new PopupAdapter(this, aStrings);
		radioMoreButton = (RadioButton) findViewById(R.id.more);
		radioMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changPopState(v);
			}
		});
		
		// 注册广播
		ModifyAppBroadcast.registerReceiver(this);
		BroadCastUpload.registerReceiver(this);

		checkUpdatePlayingGames();
		PlayGameListenerService.actionStart(this);

		Intent intent = new Intent("com.dradelin.koohoo.action.down.service", null, this, DownloadService.class);
		intent.putExtra("type", 2);
		startService(intent);
		
		// Selects rank through oChangeListener, which switches tabs only if the tab host already
		// exists.
		radioGroup.check(R.id.rank);
		//添加是否需要wifi下载的设置
		SharedPreferences settingSp = this.getSharedPreferences("settinginfo", Context.MODE_PRIVATE);
		// Defaults used when settings were never saved: Wi-Fi download prompt on, cached-file
		// deletion off, SMS notify on.
		LocalUser.getIns().setWifiDownNotify(settingSp.getBoolean("toggleWifi", true));
		LocalUser.getIns().setDeleteDownedFile(settingSp.getBoolean("deleteHuanCun", false));
		LocalUser.getIns().setSMSNotify(settingSp.getBoolean("ReceiveSMS", true));
		Bundle bu = getIntent().getExtras();
		if (bu != null) {
			pushGameIDString = bu.getString("strGoodsID");
			// A push launch carries a goods ID; the detail page opens from a runnable posted to
			// the handler created above.
			if (pushGameIDString != null) {
				Game game = new Game();
				game.setStrGoodsID(pushGameIDString);
				changeTabtoDetail(getPreviousTab(), game);
			}
		}
		// Download broadcasts reach handleIntent through onDeliverDownState, and GPS requests
		// reach excuteGetPos.
		downloadListener = new DownStateNotify();
		downloadListener.registerDownStateReceiver(this);
		downloadListener.setOnDownState(this);
		downloadListener.setOnWillGPSListenter(this);
		upgradeStateNotify = new UpgradeStateNotify();
		upgradeStateNotify.registerUploadStateReceiver(this);
		upgradeStateNotify.setOnUpgradeState(this);

		// initFlowrate
		configController = ((AlderoApplication) getApplication())
				.getConfigController();
		totalData = configController.getDataAmount();

		// Read before writeDatabase and checkFlowfatePackages, which both depend on it.
		isFirstCheck = getIntent().getBooleanExtra("isFirst", false);
		
		//判断是第一次下载数据库
		spLog = getApplicationContext().getSharedPreferences("log", Context.MODE_PRIVATE);
		// The editor is kept for writeDatabase, downloadDatabase and onDialogClick.
		editorLog = spLog.edit();
		
		writeDatabase(isFirstCheck);
		
		checkFlowfatePackages();
		
		try {
			// A failure to create the storage directory is printed and startup goes on.
			StorageUtils.mkdir();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		mNotification = new Notification(R.drawable.ic_launcher, "下载通知", System.currentTimeMillis());

		// Flow broadcasts go to onFlowUpdate until onDestroy unregisters the receiver.
		flowReceiver = new FlowUpdateBroadcastReceiver();
		flowReceiver.registerUploadStateReceiver(this);
		flowReceiver.setListener(this);

	}

	/**
	 * Starts an update check with auto-popup off, so the dialog appears only from the listener
	 * below, and allows checks on any network type.
	 */
	private void updateByUmeng() {
		Log.LOG = true;
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int status, UpdateResponse response) {
				// Status 0 shows the update dialog and may also clear the cache, at most once per
				// TimeUtil.diffTime window. The clean time is kept in seconds since 1970; none
				// saved yet (0) counts as due.
				switch (status) {
				case 0:
					UmengUpdateAgent.showUpdateDialog(IdianStoreActivity.this, response);
					if (TimeUtil.diffTime(((AlderoApplication) AlderoApplication.getContext())
							.getAppPreferences().getInt("clean_cache_time", 0), 3)) {
						AlderoApplication.cleanCach();
						((AlderoApplication) AlderoApplication.getContext())
								.getAppPreferences().edit()
								.putInt("clean_cache_time", (int) (Calendar.getInstance().getTimeInMillis() / 1000))
								.commit();
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Acts only on the action com.dradelin.koohoo.action.down; other intents are ignored.
	 */
	private void handleIntent(Intent intent) {

		try {
			// Handles download state broadcasts. The type codes used are 0 progress, 9 failed, 3
			// paused, 4 remove notification, 6 start progress notification and 10 install. Any
			// exception, including one thrown when no game matches the URL, is printed and dropped
			// by the outer catch.
			if (intent != null && intent.getAction().equals("com.dradelin.koohoo.action.down")) {
				// A missing type reads as -1, which falls to the default branch and does nothing.
				int type = intent.getIntExtra("type", -1);
				String progress_index = null;
				int x = 0;
				// Progress arrives as a string; when it is absent or not a number, x stays 0.
				try {
					progress_index = intent.getStringExtra("process_progress");
					x = Integer.valueOf(progress_index);

				} catch (Exception e) {
				}
				// Matching is by substring: the broadcast URL must contain the game's download
				// URL. When several games match, the last one wins and gameTypeIndex holds its
				// position; for example, a broadcast URL ".../a.apk?t=1" matches a game whose URL
				// is ".../a.apk".
				downLoadList = GameManager.getIns().getGameList("download_list", null);
				String url = intent.getStringExtra("url");
				Game deliverGame = null;
				int gameTypeIndex = 0;
				try {
					for (int i = 0; i < downLoadList.size(); i++) {
						Game tempGame = (Game) downLoadList.get(i);
						if (url.contains(tempGame.getStrdownUrl())) {
							deliverGame = tempGame;
							tempGame.setProgressIndex(x);
							gameTypeIndex = i;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (manager == null) {
					manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
				}
				// Tapping the notification reopens this activity in a new task.
				Intent noticIntent  = new Intent(this,
						Class.forName("com.aldero.coolhu.IdianStoreActivity"));
				noticIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, noticIntent, 0);
				switch (type) {
				// 下载中
				case 0:
					mNotification = new Notification(R.drawable.ic_launcher, "下载通知", System.currentTimeMillis());
					mNotification.flags = Notification.FLAG_ONGOING_EVENT;
					Notification.Builder.recoverBuilder(AlderoApplication.getContext(), mNotification).setContentTitle(deliverGame.getStrGameNameInIdianStore() + "正在下载").setContentText("下载进度  " + x + "%").setContentIntent(pendingIntent).build();

					// Progress 0 marks the start: the game is stored in the notification list
					// under its goods ID before the ongoing notification is posted.
					if (x == 0) {
						GameManager.getIns().getNotificationList().put(deliverGame.getStrGoodsID(), deliverGame);
						manager.notify(deliverGame.getNotificationID(), mNotification);
					} else if (x == 100) {
						
						Notification.Builder.recoverBuilder(AlderoApplication.getContext(), mNotification).setContentTitle(deliverGame.getStrGameNameInIdianStore() + "正在下载").setContentText("下载已完成").setContentIntent(pendingIntent).build();

						// Each finished game goes into show_install once; onResume switches to the
						// playing tab while that list is not empty.
						if (!GameManager.getIns().getGameList("show_install", null).contains(deliverGame)) {
							GameManager.getIns().getGameList("show_install", null).add(deliverGame);
						}

						int notificationID = deliverGame.getNotificationID();
						
						// On completion the notification is cancelled, and the success dialog's
						// callback takes the game off the download list.
						manager.cancel(notificationID);
						
						// A final copy is needed so the anonymous callback can capture it.
						final Game finishedGame = deliverGame;
						Tool.createDialogSuccess(IdianStoreActivity.this, finishedGame, new Handler.Callback() {

							@Override
							public boolean handleMessage(Message message) {
								downLoadList.remove(finishedGame);
								return false;
							}
						});
						
					} else {
						// From 1 to 99 the notification is posted again under the same ID,
						// replacing the earlier one.
						manager.notify(deliverGame.getNotificationID(), mNotification);
					}

					break;
				/*
				 * 下载失败
				 */
				case 9:
					((Game) downLoadList.get(gameTypeIndex)).setDownState(3);
					
					// Failure cancels the game's notification and removes entries whose URL equals
					// the broadcast URL exactly, unlike the substring match above.
					int id = deliverGame.getNotificationID();
					manager.cancel(id);
					
					for (int i = 0; i < downLoadList.size(); i++) {
						Game tempGame = (Game) downLoadList.get(i);
						if (tempGame.getStrdownUrl().equals(url)) {
							downLoadList.remove(tempGame);
						}
					}
					break;
				// 已暂停
				case 3:

					// Pause keeps the current notification object and posts it again.
					mNotification.flags = Notification.FLAG_ONGOING_EVENT;
					Notification.Builder.recoverBuilder(AlderoApplication.getContext(), mNotification).setContentTitle(deliverGame.getStrGameNameInIdianStore() + "正在下载").setContentText("下载进度  " + x + "% " + "已暂停").setContentIntent(pendingIntent).build();
					manager.notify(deliverGame.getNotificationID(), mNotification);
					break;
				// 移除通知
				case 4:
					manager.cancel(deliverGame.getNotificationID());
					break;
				// 启动进度通知
				case 6:
					mNotification = new Notification(R.drawable.ic_launcher, "下载通知", System.currentTimeMillis());
					mNotification.flags = Notification.FLAG_ONGOING_EVENT;
					noticIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					Notification.Builder.recoverBuilder(AlderoApplication.getContext(), mNotification).setContentTitle(deliverGame.getStrGameNameInIdianStore() + "正在下载").setContentText("下载进度  " + x + "%").setContentIntent(pendingIntent).build();
					// Same bookkeeping as progress 0, for downloads that announce their
					// notification separately.
					GameManager.getIns().getNotificationList().put(deliverGame.getStrGoodsID(), deliverGame);
					manager.notify(deliverGame.getNotificationID(), mNotification);
					break;
				case 10:

					// Type 10 hands the matched game to InstallManager with goDown(true).
					new InstallManager(this, deliverGame, -1).goDown(true);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private RadioGroup.OnCheckedChangeListener oChangeListener = new RadioGroup.OnCheckedChangeListener() {// radiogroup的监听器
		@Override
		public void onCheckedChanged(final RadioGroup group, final int checkId) {

			try {
				// Clicks are ignored until the tab host exists, so on first launch the rank check
				// in onCreate does not switch tabs.
				if (null != tabHost && group != null && checkId != -1) {
					switch (checkId) {
					case R.id.rank:
						tabHost.setCurrentTabByTag("MOSTNEW");
						curTab = "MOSTNEW";
						setTextViewBg(0);
						((RadioButton)findViewById(R.id.home)).setChecked(false);
						break;
					case R.id.sort:
						tabHost.setCurrentTabByTag("MOSTHOT");
						curTab = "MOSTHOT";
						setTextViewBg(1);
						break;
					case R.id.playing:
						tabHost.setCurrentTabByTag("PLAYINGGAME");
						curTab = "PLAYINGGAME";
						setTextViewBg(2);
						break;
					case R.id.friend:
						tabHost.setCurrentTabByTag("NETGAME");
						curTab = "NETGAME";
						setTextViewBg(3);
						break;
					case R.id.home:
						// Guests are sent to registration, and the previous radio button is
						// checked again so the selection does not rest on the personal tab.
						if (!LocalUser.isLogin()) {
							PageUtil.jump2Regist(IdianStoreActivity.this);
							group.clearCheck();
							((RadioButton) findViewById(previousCheck)).setChecked(true);
							return;
						} 
						// Opening the personal tab hides the new-tips marker.
						iv_newsTip.setVisibility(View.INVISIBLE);

						tabHost.setCurrentTabByTag("CONGAME");
						curTab = "CONGAME";
						setTextViewBg(4);
						break;
					}
					// Recorded only for accepted changes, because the guest branch returns before
					// this line.
					previousCheck = checkId;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Runs after the recommendation page returns OK. Each recommended game gets down state 5 and
	 * is added to both the playing list and the download list, then downloads start in list order;
	 * the loop stops right after a goDown call returns 2.
	 */
	private void install(boolean isRecommend) {
		int index = 0;
		ArrayList gameList = GameManager.getIns().getGameList("RECOMMEND_GAME", "HOT");
		for (int i = 0; i < gameList.size(); i++) {
			((Game) gameList.get(i)).setDownState(5);
		}
		ArrayList downList = GameManager.getIns().getGameList("download_list", null);
		GameManager.getIns().getGameList("PLAYINGGAME", null).addAll(gameList);
		downList.addAll(gameList);

		// 依次下载，直到返回值为2
		for (int ret = 0; ret != 2 && index < downList.size(); index++) {
			ret = new InstallManager(this, (Game) gameList.get(index), -1).goDown(isRecommend);
		}
	}

	/**
	 * Tab saved by changeTabtoDetail, otherwise the current tab; null before any tab is chosen and
	 * after release.
	 */
	public static String getPreviousTab() {
		return curTab;
	}

	public static String getPreviousRankSex() {
		return curRankSex;
	}

	public static int getPosisiton() {
		return position;
	}

	public static int getCategoryID() {
		return categoryID;
	}

	/**
	 * Switches by tag only while the tab host exists, so it does nothing before initTabhost or
	 * after release.
	 */
	public static void changeTab(String tab) {
		if (tabHost != null) {
			tabHost.setCurrentTabByTag(tab);
		}
	}

	/**
	 * The work is posted to the main-thread handler, so callers on other threads can use it. The
	 * caller's tab is stored in curTab, which lets getPreviousTab return to it, then DETAIL is
	 * selected and the game page opens when a game is given.
	 */
	public static void changeTabtoDetail(final String tab, final Game game) {
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (tabHost != null) {
						curTab = tab;
						tabHost.setCurrentTabByTag("DETAIL");
						if (game != null) {
							PageUtil.jump2GameDetail(tabHost.getContext(), game.getStrGoodsID());
						}
					}
				}
			});
		}

	}

	/**
	 * Records PLAYINGGAME in curTab, and only once onCreate has created the handler.
	 */
	public static void changeTabtoPlaying(final int position) {
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
			curTab = "PLAYINGGAME";
		}

	}

	/**
	 * The selected label turns white and all others turn gray; an index outside 0 to 4 leaves
	 * every label gray.
	 */
	final void setTextViewBg(int index) {
		for(int i=0;i<tvList.size();i++){
			if (index == i) {
				((TextView)tvList.get(i)).setSelected(true);
				((TextView)tvList.get(i)).setTextColor(getResources().getColor(
						R.color.white));
				
			} else {
				((TextView)tvList.get(i)).setSelected(false);
				((TextView)tvList.get(i)).setTextColor(getResources().getColor(
						R.color.maingraycolor));
			}
		}
	}

	/**
	 * Each click flips isOpenPop; closing the popup also unchecks the More button.
	 */
	public void changPopState(View v) {
		isOpenPop = !isOpenPop;
		if (isOpenPop) {
			popAwindow(v);
		} else {
			if (window != null) {
				window.dismiss();
				radioMoreButton.setChecked(false);
			}
		}
	}

	/**
	 * The popup view and list are built once and reused, while the background, focus and dismiss
	 * listener are applied on every show. The background drawable together with outside-touchable
	 * lets a tap outside close the popup.
	 */
	private void popAwindow(View parent) {
		if (window == null) {
			LayoutInflater lay = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = lay.inflate(R.layout.popwindowlayout, null);
			list = (ListView) v.findViewById(R.id.listViewMore);
			list.setAdapter(popupAdapter);
			list.setItemsCanFocus(false);
			list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			list.setOnItemClickListener(listClickListener);
			int width = (int) getResources().getDimension(R.dimen.pop_more_width);
			int height = (int) getResources().getDimension(
					R.dimen.pop_more_height);
			window = new PopupWindow(v, width, height);
		}
		window.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.nophoto));
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				radioMoreButton.setChecked(false);
				isOpenPop = false;
			}
		});
		window.update();

		int offX = 0;
		// Shows the popup pop_more_y_offset below the More button, with no horizontal shift.
		int dimen = (int) getResources().getDimension(R.dimen.pop_more_y_offset);
		int offY = dimen;
		window.showAsDropDown(parent, offX, offY);
	}

	AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions follow aStrings, and the popup is closed after any item.
			if (position == 0) {
				tabHost.setCurrentTabByTag("SOFRWARE");
			} else if (position == 4) {
				// A known version above the current one sends the UPLOAD_DONE broadcast; otherwise
				// a no-new-version dialog appears.
				if (LocalUser.getIns().getVersion() > LocalUser.getIns()
						.getCurrentVersion()) {
					Intent broadMessage = new Intent();
					broadMessage
							.setAction("com.dradelin.box.action.UPLOAD_DONE");
					broadMessage.putExtra("author", "Corvin");
					IdianStoreActivity.this.sendBroadcast(broadMessage);
				} else {
					Tool.createDialogUpdate(IdianStoreActivity.this, "暂无新版本！");
				}
			} else if (position == 1) {
				tabHost.setCurrentTabByTag("MOST_BOOK");
			} else if (position == 3) {
				Intent intent = new Intent(IdianStoreActivity.this,
						PageSetting.class);
				// Request code 1 routes the settings result through onActivityResult, which on OK
				// sends the user to login and back to the rank tab.
				startActivityForResult(intent, 1);
			} else if (position == 2) {
				Intent intent = new Intent(IdianStoreActivity.this,
						PageContact.class);
				startActivity(intent);
			}
			if (window != null) {
				window.dismiss();
			}
		}
	};
	
	/**
	 * isRecommend is cleared so any later flow dialogs go through the normal path. The tab host is
	 * built here only for the first-launch recommendation result (request 32).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		isRecommend = false;
		if (requestCode == 32)
			initTabhost();
		// When the user returns to the playing tab, RankMainFragment is told to close its dialog.
		if (curTab != null && curTab.equals("PLAYINGGAME")) {
			RankMainFragment.sendCloseDialogMsg();
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				PageUtil.jump2Login(IdianStoreActivity.this);
				if (radioGroup != null)
					radioGroup.check(R.id.rank);
				break;
			
			case 32: {
				try {
					// Errors from starting the recommended downloads are dropped so the result
					// handling still finishes.
					install(true);
				} catch (Exception e) {
				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Fetches update info for playing games only when TimeUtil.timeUpdate allows it for the stored
	 * time, then saves now in milliseconds under check_update_game; a time never saved reads as 0.
	 */
	private void checkUpdatePlayingGames() {
		Date cUDate = Calendar.getInstance().getTime();
		long lastUpdateTime = ((AlderoApplication) AlderoApplication
				.getContext()).getAppPreferences().getLong("check_update_game",
				0l);
		if (TimeUtil.timeUpdate(lastUpdateTime)) {

			GameManager.getIns().getGamesUpdateInfo();

			((AlderoApplication) AlderoApplication.getContext())
					.getAppPreferences().edit()
					.putLong("check_update_game", cUDate.getTime()).commit();
		}
	}

	/**
	 * Static entry that shows the flow package form; it works only when flowHandler exists (first
	 * launch) and while isFirstCheck is true.
	 */
	public static void notifyToShowFlowrateSettingDialog() {
		if (flowHandler != null) {
			flowHandler.sendEmptyMessage(CHECK_FLOWRATE_PACKAGE);
		}
	}

	/**
	 * is_first_login defaults to true and is written false at once, so the recommendation page
	 * opens on the first launch only, even if it closes without a result.
	 */
	private void recommendGames() {
		if (((AlderoApplication) AlderoApplication.getContext())
				.getAppPreferences().getBoolean("is_first_login", true)) {
			isRecommend = true;
			((AlderoApplication) AlderoApplication.getContext())
					.getAppPreferences().edit()
					.putBoolean("is_first_login", false).commit();
			Intent intent = new Intent();
			intent.setClass(this, PageRecommend.class);
			startActivityForResult(intent, 32);
		}

	}

	/**
	 * Adds seven tabs, each hosting a page activity. The spec tags are what setCurrentTabByTag and
	 * curTab use, while the indicator strings are separate labels.
	 */
	private void initTabhost() {
		tabHost = getTabHost();
		tabHost.addTab(tabHost
				.newTabSpec("MOSTNEW")
				.setIndicator("MUSTPLAY")
				.setContent(new Intent(this, PageRank.class)));

		tabHost.addTab(tabHost
				.newTabSpec("MOSTHOT")
				.setIndicator("RANK")
				.setContent(new Intent(this, PageSort.class)));

		tabHost.addTab(tabHost
				.newTabSpec("PLAYINGGAME")
				.setIndicator("Playing")
				.setContent(new Intent(this, PagePlaying.class)));

		Intent personalIntent = new Intent(this, PageMyCoolHu.class);
		personalIntent.putExtra("ISMINE", "mine");
		tabHost.addTab(tabHost
				.newTabSpec("CONGAME")
				.setIndicator("PERSON")
				.setContent(personalIntent));
		tabHost.addTab(tabHost
				.newTabSpec("NETGAME")
				.setIndicator("NetGame")
				.setContent(new Intent(this, PageDynamic.class)));

		tabHost.addTab(tabHost
				.newTabSpec("SOFRWARE")
				.setIndicator("soft")
				.setContent(new Intent(this, PageSoftWare.class)));

		tabHost.addTab(tabHost
				.newTabSpec("MOST_BOOK")
				.setIndicator("book")
				.setContent(new Intent(this, PageEbook.class)));
	}

	/**
	 * Called by the download notifier for a GPS request; it starts a new location fix.
	 */
	@Override
	public void excuteGetPos() {
		excuteGPS();
	}

	/**
	 * Overrides finish so any finish call, the back key included, first asks for confirmation.
	 * When longpress_back is set, the flag is cleared and the activity stays open; myFinish does
	 * the real finish.
	 */
	@Override
	public void finish() {
		boolean flag = ((AlderoApplication) AlderoApplication.getContext())
				.getAppPreferences().getBoolean("longpress_back", false);
		if (!flag) {
			createExitDialog();

		} else {
			((AlderoApplication) AlderoApplication.getContext())
					.getAppPreferences().edit()
					.putBoolean("longpress_back", false).commit();
		}

	}

	/**
	 * Finishes, then clears the static state, so static tab calls made after exit do nothing.
	 */
	final void myFinish() {
		super.finish();
		release();
	}

	/**
	 * Resets the static tab fields so a new instance starts from defaults, and releases Tool's
	 * state.
	 */
	private void release() {
		tabHost = null;
		radioGroup = null;
		curTab = null;
		position = 0;
		aStrings = null;
		Tool.release();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The dialog cannot be cancelled; only Yes closes the activity, through myFinish.
	 */
	private void createExitDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage("确定要退出吗?")
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								myFinish();
							}
						})
				.setNegativeButton(getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/*
	 * 检测网络状态
	 */
	private void createNoNetDialog() {
		// The builder and dialog are cached and show is skipped while the dialog is visible, so
		// repeated onResume calls with no network do not stack dialogs.
		if (builder == null) {
			builder = new AlertDialog.Builder(this);
			builder.setMessage("当前网络连接异常，是否进行设置?")
					.setCancelable(false)
					.setPositiveButton("设置网络",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Intent intent = new Intent(
											android.provider.Settings.ACTION_WIRELESS_SETTINGS);
									startActivity(intent);
								}
							})
					.setNegativeButton("继续使用",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
		}
		if (alert == null) {
			alert = builder.create();
		}
		if (!alert.isShowing()) {
			alert.show();
		}
	}

	/**
	 * Pairs with onResume: the receiver registered there is removed here, so messages are handled
	 * only while the activity is in front.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		receiveMessage.unregisterReceiver(this);
		receiveMessage = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Switches to the playing tab while finished downloads wait for install.
		showInstallDialog();
		// A testNet result of 0 leads to the network settings dialog.
		if (Tool.testNet(this) == 0)
			createNoNetDialog();
		excuteGetUnRead();
		receiveMessage = new ReceiveMessage();
		receiveMessage.registerReceiver(this);
		receiveMessage.setOnReceiveListener(this);
		receiveMessage.setOnreceiveNewTipsListener(this);

		// The user is reloaded before the personal tab check, so a logout made elsewhere sends the
		// screen back to the rank tab.
		LocalUser.initLocalUser();
		if (curTab == "CONGAME") {
			if (LocalUser.getIns().getUserMyself() == null && radioGroup != null) {
				radioGroup.check(R.id.rank);
				tabHost.setCurrentTabByTag("MOSTNEW");
				curTab = "MOSTNEW";
				setTextViewBg(0);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the nickname that onSaveInstanceState stored.
		if (savedInstanceState != null) {
			LocalUser.getIns().setNickName(
					savedInstanceState.getString("nickName"));
		}
	}

	@Override
	public void onDeliverDownState(Intent intent) {
		handleIntent(intent);
	}

	/**
	 * Handles CHECK_FLOWRATE_PACKAGE on the main thread; any other code is ignored.
	 */
	class FlowHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int message = msg.what;
			if (message == CHECK_FLOWRATE_PACKAGE) {
				checkFlowfatePackages();
			}
		}
	}

	/**
	 * Fetches the user's unread count off the main thread. onPostExecute acts only when the result
	 * is 1 and the user is logged in: a positive count shows the badge with the number, otherwise
	 * notification 10005 is cancelled and the badge hidden.
	 */
	class GetUnRead extends AsyncTask<Void, Void, Integer> {
		int result = 0;

		@Override
		protected Integer doInBackground(Void... params) {

			result = HttpTool.getUnReadNums(LocalUser.getIns().getUserMyself());
			return result;

		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Clearing the reference lets excuteGetUnRead start the next fetch; until then new
			// requests are skipped.
			getUnRead = null;

			if (result == 1) {
				if (LocalUser.isLogin()) {
					if (LocalUser.getIns().getUserMyself().getUnReadNums() > 0) {
						shuzikuangLayout.setVisibility(View.VISIBLE);
						messageTextView.setText(String.valueOf(LocalUser
								.getIns().getUserMyself().getUnReadNums()));
					} else {

						NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						notificationManager.cancel(10005);

						shuzikuangLayout.setVisibility(View.GONE);
					}
				}
			}

		}
	}

	/**
	 * At most one fetch runs at a time. Above API 10 it runs on ThreadPool's executor, otherwise
	 * through plain execute.
	 */
	private void excuteGetUnRead() {
		if (getUnRead == null) {
			getUnRead = new GetUnRead();
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				getUnRead.executeOnExecutor(ThreadPool.getExecutor(),
						new Void[] { null });
			} else {
				getUnRead.execute();
			}
		}

	}

	@Override
	public void onRecevieMessage(Intent intent) {
		excuteGetUnRead();
	}

	@Override
	public void onRecevieNesTips(Intent intent) {
		// The marker is shown only when the personal tab is not active.
		if (curTab != "CONGAME") {
			iv_newsTip.setVisibility(View.VISIBLE);
		}
	}

	ImageView iv_newsTip;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("nickName", LocalUser.getIns().getNickName());
	}

	/**
	 * Options are applied before each start, because excuteGetPos can call this again later.
	 */
	private void excuteGPS() {
		if (mLocationClient != null) {
			setLocationOption(mLocationClient);

			mLocationClient.start();
		}
	}

	private void setLocationOption(LocationClient locationClient) {
		LocationClientOption option = new LocationClientOption();
		option.a();
		// Asks for coordinates of type "gps" and full address details.
		option.setCoorType("gps");
		option.setAddrType("all");
		option.b();
		locationClient.setLocOption(option);
	}

	/**
	 * Builds a text summary of the fix, then on a new thread uploads longitude, latitude and four
	 * fields of location.b. Stopping the client after the first fix makes each excuteGPS call lead
	 * to one upload.
	 */
	@Override
	public void onReceiveLocation(final BDLocation location) {
		if (location != null) {
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			if (location.getLocType() == 61) {
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
			} else if (location.getLocType() == 161) {
				sb.append("\n省：");
				sb.append(location.b.a);
				sb.append("\n市：");
				sb.append(location.b.b);
				sb.append("\n区/县：");
				sb.append(location.b.c);
				sb.append("\naddr : ");
				sb.append(location.b.g);
			}
			sb.append("\nsdk version : ");
			// 上传定位信息
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpTool.upLoadLocation(location.getLongitude(), location.getLatitude(), location.b.g,
							location.b.a, location.b.b, location.b.c);
				}
			}).start();
			if (mLocationClient != null) {
				mLocationClient.stop();
			}
		}
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {
		if (poiLocation != null) {
			StringBuffer sb = new StringBuffer(256);
			sb.append("Poi time : ");
			sb.append(poiLocation.getTime());
			sb.append("\nerror code : ");
			sb.append(poiLocation.getLocType());
			sb.append("\nlatitude : ");
			sb.append(poiLocation.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(poiLocation.getLongitude());
			sb.append("\nradius : ");
			sb.append(poiLocation.getRadius());
			if (poiLocation.getLocType() == 161) {
				sb.append("\naddr : ");
				sb.append(poiLocation.b.g);
			}
			if (poiLocation.hasPoi()) {
				sb.append("\nPoi:").append(poiLocation.getPoi());
			} else {
				sb.append("noPoi information");
			}
		}
	}

	/**
	 * Undoes the registrations made in onCreate, cancels the app's notifications and releases the
	 * app-wide singletons and the SMS database.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient = null;
		}
		if (downloadListener != null) {
			downloadListener.unregisterReceiver(this);
			downloadListener = null;
		}
		if (upgradeStateNotify != null) {
			upgradeStateNotify.unregisterReceiver(this);
			upgradeStateNotify = null;
		}

		if (manager != null)
			manager.cancelAll();

		if (flowReceiver != null)
			flowReceiver.unregisterReceiver(this);
		// 注销广播
		LocalUser.getIns().release();
		GameManager.getIns().release();
		BannerManger.getIns().release();
		CategoryManager.getIns().release();
		BroadCastUpload.unregisterReceiver(this);
		ModifyAppBroadcast.unregisterReceiver(this);
		DBSmsManager.closeDataBase();
	}

	/**
	 * Does not build a dialog; it only switches to the playing tab when show_install holds games.
	 */
	private void showInstallDialog() {
		ArrayList canInstallList = GameManager.getIns().getGameList(
				"show_install", null);
		if (null == canInstallList || canInstallList.size() == 0)
			return;

		radioGroup.check(R.id.playing);
	}

	/**
	 * Missing extras read as 0, and the total is rest plus used: rest 30 MiB and used 70 MiB give
	 * 100 MiB. A total of 0 skips the check, so no percentages are taken of zero.
	 */
	@Override
	public void onFlowUpdate(Intent intent) {
		leftData = intent.getLongExtra("flow_month_rest", 0);
		monthData = intent.getLongExtra("flow_month_gprs", 0);

		totalData = leftData + monthData;
		if (totalData > 0)
			checkFLow(leftData);
	}

	/**
	 * With a 100 MiB total (104857600 bytes), 4 MiB left is under 5% and counts in the five band,
	 * 8 MiB in the ten band and 15 MiB in the twenty band. The 10 MiB low band applies only when
	 * at least 20% is left, for example 9 MiB of 40 MiB. With no band, count stays 1 and no notice
	 * is shown.
	 */
	private void checkFLow(long flow) {
		int count = 1;
		if (flow < totalData * 5 / 100) {
			// The wrap keeps the counter from overflowing and sets it to 1, so it never reads 0
			// again.
			if (++checkCountFive > 2147483600) {
				checkCountFive = 1;
			}
			count = checkCountFive;
		} else if (flow < totalData * 10 / 100) {
			if (++checkCountTen > 2147483600) {
				checkCountTen = 1;
			}
			count = checkCountTen;
		} else if (flow < totalData * 20 / 100) {
			if (++checkCountTwenty > 2147483600) {
				checkCountTwenty = 1;
			}
			count = checkCountTwenty;
		} else if (flow < lowFlow) {
			if (++checkCountLow > 2147483600) {
				checkCountLow = 1;
			}
			count = checkCountLow;
		}

		if (count == 0) {
			showFlowDialog(flow);
		}

	}

	/**
	 * Runs once. It builds the package form, caps the field lengths, presets settle day 1 in the
	 * config and shows the dialog with this activity as listener, so confirming reaches
	 * onDialogClick with tag 1.
	 */
	private void checkFlowfatePackages() {
		if (isFirstCheck) {
			isFirstCheck = false;
			LayoutInflater inflater = LayoutInflater.from(this);
			View v = inflater.inflate(R.layout.flowrate_package, null);
			llFlowrate = (LinearLayout) v.findViewById(R.id.llFlowrate);
			etDataTotal = (EditText) v.findViewById(R.id.etDataTotal);
			etDataLeft = (EditText) v.findViewById(R.id.etDataLeft);
			etSettleDay = (EditText) v.findViewById(R.id.etSettleDay);
			setTextWatcher();
			configController.setSettleDay(1);
			DialogUtil
					.showSetFlowratePackageDialog(this, "请设置流量套餐", v, this);
		}
	}

	/**
	 * left is in bytes and is formatted for display by toSmartString.
	 */
	private void showFlowDialog(long left) {
		
		LowFlowrateNotification.showNotification(this.getApplicationContext(), "酷虎游戏中心流量提醒", "流量提醒", "您的流量剩余" + com.aldero.flow.ikaka.tool.Tool.toSmartString(left));
	}

	/**
	 * Code 5 tells the com.aldero.show.window receiver that a new package was saved, with both
	 * values in bytes.
	 */
	private void sendBroadcast(int action, long leftData, long totalData) {
		Intent intent = new Intent("com.aldero.show.window");
		intent.putExtra("code", action);
		intent.putExtra("left", leftData);
		intent.putExtra("total", totalData);
		sendBroadcast(intent);
		Logger.getInstance().d(TAG, " ----- send broadcast");
	}

	@Override
	public void onDialogClick(int tag, int id, Object obj) {
		switch (tag) {
		case 1:
			String dataTotal = etDataTotal.getText().toString().trim();
			String dataLeft = etDataLeft.getText().toString().trim();
			String settleDay = etSettleDay.getText().toString().trim();

			boolean hasDataTotal = false;
			boolean hasDataLeft = false;
			boolean hasSettleDay = false;

			// A field counts as filled when it is not empty and not exactly "0".
			if (dataTotal != null && !dataTotal.equals("0")
					&& dataTotal.length() > 0) {
				hasDataTotal = true;
			}
			if (dataLeft != null && !dataLeft.equals("0")
					&& dataLeft.length() > 0) {
				hasDataLeft = true;
			}
			if (settleDay != null && !settleDay.equals("0")
					&& settleDay.length() > 0) {
				hasSettleDay = true;
			}

			if (hasDataTotal && hasDataLeft && hasSettleDay) {
				// Inputs are in MiB, so 500 becomes 524288000 bytes. The 6-digit cap keeps parsing
				// inside int range, and 999999 × 1048576 ≈ 1.05e12 fits in a long.
				long totalData = Integer.parseInt(dataTotal) * 1048576L;
				long leftData = Integer.parseInt(dataLeft) * 1048576L;
				int iSettleDay = Integer.parseInt(settleDay);

				boolean isTotalBigger = totalData >= leftData;

				// Rejects a remaining amount above the total and settle days outside 1 to 31;
				// nothing is saved in that case.
				if (!isTotalBigger || iSettleDay <= 0 || iSettleDay > 31) {
					Toast.makeText(IdianStoreActivity.this, "输入有误，未保存。请到设置页设置",
							Toast.LENGTH_LONG).show();
				} else {
					// Values are saved to both controllers and announced with code 5, then the log
					// preferences record the total in MiB and mark the first setup done.
					configController.setFlowrateData(totalData, leftData);
					((AlderoApplication) getApplication()).getDataController()
							.setTotalData(totalData);
					configController.setSettleDay(iSettleDay);
					sendBroadcast(5, leftData,
							totalData);
					editorLog.putInt("total_gprs", Integer.parseInt(dataTotal));
					editorLog.putBoolean("first_log_gprs", false);
					editorLog.commit();
				}
			} else {
				Toast.makeText(IdianStoreActivity.this, "输入有误，未保存。请到设置页设置",
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each watcher deletes the character before the cursor once the field holds more than its
	 * limit, 6 for the amounts and 2 for the settle day, then setText and setSelection put the
	 * cursor back.
	 */
	private void setTextWatcher() {
		etDataTotal.addTextChangedListener(new TextWatcher() {
			private int selectionStart;
			private int selectionEnd;
			private CharSequence temp;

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
				selectionStart = etDataTotal.getSelectionStart();
				selectionEnd = etDataTotal.getSelectionEnd();
				if (temp.length() > 6) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					etDataTotal.setText(s);
					etDataTotal.setSelection(tempSelection);
				}
			}
		});
		etDataLeft.addTextChangedListener(new TextWatcher() {
			private int selectionStart;
			private int selectionEnd;
			private CharSequence temp;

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
				selectionStart = etDataLeft.getSelectionStart();
				selectionEnd = etDataLeft.getSelectionEnd();
				if (temp.length() > 6) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					etDataLeft.setText(s);
					etDataLeft.setSelection(tempSelection);
				}
			}
		});
		etSettleDay.addTextChangedListener(new TextWatcher() {
			private int selectionStart;
			private int selectionEnd;
			private CharSequence temp;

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
				selectionStart = etSettleDay.getSelectionStart();
				selectionEnd = etSettleDay.getSelectionEnd();
				if (temp.length() > 2) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					etSettleDay.setText(s);
					etSettleDay.setSelection(tempSelection);
				}
			}
		});
	}

	/**
	 * The first run initializes the SMS database and stamps the time; later runs go through
	 * downloadDatabase.
	 */
	private void writeDatabase(boolean isFirstRun) {
		if (isFirstRun) {
			DBSmsManager.init(this);

			currentTime = System.currentTimeMillis();
			editorLog.putLong("database_download_time", currentTime);
			editorLog.commit();
		} else {
			downloadDatabase();
		}
	}

	/**
	 * Whole days since the last download are (now − saved) / 86400000, and a missing stamp
	 * defaults to now, giving 0. The download starts only past 7 days, so 8 × 86400000 ms elapsed
	 * gives 8 and triggers it, and the stamp is then reset.
	 */
	private void downloadDatabase() {
		currentTime = System.currentTimeMillis();
		smsDatabaseDownloadedTime = spLog.getLong("database_download_time", currentTime);
		smsDatabaseDownloadedIntervalTime = (currentTime - smsDatabaseDownloadedTime) / 86400000;

		if (smsDatabaseDownloadedIntervalTime > 7) {
			Intent intent = new Intent(this, DownloadFileService.class);
			intent.putExtra("url", AppData.DATABASE_DOWNLOAD_URL);
			startService(intent);
			editorLog.putLong("database_download_time", currentTime);
			editorLog.commit();
		}
	}

	/**
	 * Index 1 is SHOW_SHARE_WAY. id 0 opens PageConvey with a null app path and an empty network
	 * type; id 1 shares invite text that includes the user's name when logged in.
	 */
	@Override
	public void onDialogClick(int tag, int id, Object obj, int index) {
		switch (index) {
		case 1:
			if (id == 0) {
				Intent jumpIntent = new Intent(this,
						PageConvey.class);
				jumpIntent.putExtra("appPath", (String) null);
				jumpIntent.putExtra("netType", "");
				startActivity(jumpIntent);
			} else if (id == 1) {
				Tool.share(
						this,
						LocalUser.isLogin() ? getResources().getString(R.string.share_first) + LocalUser.getIns().getUserMyself().getName() + getResources().getString(R.string.share_description) : getResources().getString(R.string.share_default),
								"分享酷虎游戏");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only the APK name arrives, so the Game passed to the upgrade dialog carries only that.
	 */
	@Override
	public void onUpgradeState(Intent intent) {
		String apkName = intent.getExtras().getString("KEY_APK_NAME");
		Game game = new Game();
		game.setStrApkName(apkName);
		Tool.createUpgreadDialogSuccess(this, game);
	}

}
