/*
 * Shows the user's playing games in a grid and keeps each game's download state in step with
 * broadcasts. Once the activity exists, MatchServerApp gathers installed apps off the UI thread
 * and sends them to the server. It then rereads the playing list from local storage and refreshes
 * the adapter. MyReceiver turns download broadcasts into game states and view-holder updates,
 * reports completions and failures back to DownloadService, and relays progress as ordered
 * broadcasts. A static ReloadHandler lets other code trigger a reload, onResume updates the login
 * header, and onStop writes the list back.
 */
package com.aldero.fragment;

import com.dradelin.koohoo.R;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.adapter.CustomGridViewAdapter;
import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.down.services.DownloadService;
import android.text.TextUtils;
import com.aldero.list.CustomGridView;
import com.aldero.listener.IOnGameClicListener;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.model.LocalUser;
import com.aldero.model.User;
import com.aldero.thread.ThreadPool;
import com.aldero.util.HttpTool;
import com.aldero.util.Logger;
import com.aldero.util.PageUtil;
import com.aldero.util.Tool;
import com.aldero.viewholder.GR_ViewHolder;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class PlayingFragment extends Fragment {

	private final static String TAG = "System.out";
	private static final String KEY = "KEY";
	/**
	 * Static, so it is shared by every instance; it is replaced with a new ReloadHandler on each
	 * onCreateView and exposed through getMyHandle.
	 */
	private static Handler handler = null;
	/**
	 * Message code other code posts to the handler; ReloadHandler reloads on what == 111, the same
	 * value.
	 */
	public static final int REFURBISH_FLOWRATE = 111;
	/**
	 * One-shot static flag; onResume clears it and scrolls the grid to the last game.
	 */
	public static boolean isShowLast = false;
	CustomGridView mGridView = null;
	CustomGridViewAdapter mAdapter = null;
	ArrayList<Game> data = null;
	private View rukouView = null;
	private View notSingView = null;
	private View signvView = null;
	private TextView textViewNick = null;
	private static final int HELLO_ID = 10005;
	private IOnGameClicListener onGameClicListener = null;
	Activity activity = null;
	private User user = null;

	/**
	 * The system uses this no-argument constructor when it recreates the fragment, and then user
	 * stays null.
	 */
	public PlayingFragment() {

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public PlayingFragment(User user) {
		this.user = user;
	}

	private String notificationServiceName = Context.NOTIFICATION_SERVICE;
	private NotificationManager mNotificationManager2 = null;
	private Notification notification2 = null;
	private int icon = R.drawable.icon;
	private CharSequence tickerText = "长按图标可以删除游戏";
	private PendingIntent contentIntent2 = null;
	private View view = null;
	private LinearLayout layout = null;
	private boolean isFirst = false;
	private String guideName = "playing";

	private View.OnClickListener rukouListener = new RukouClickListener(this);

	private static PlayingFragment newFragment = null;

	public static PlayingFragment newInstance(User user) {
		// Only the first call creates an instance; later calls return that cached fragment and
		// ignore their user argument.
		if (newFragment == null)
			newFragment = new PlayingFragment(user);

		return newFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needs the view from onCreateView, because the task shows the progress bar through layout
		// and mGridView.
		this.excuteMatchServerApp();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;

		try {
			onGameClicListener = (IOnGameClicListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement HomePage");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getArguments();
		// onAttach has already set activity by this point, so the adapter gets a non-null context.
		this.data = GameManager.getIns().getGameList("PLAYINGGAME", null);
		mAdapter = new CustomGridViewAdapter(this.activity, new Handler());
		this.mAdapter.setDataList(this.data);
	}

	private MyReceiver mReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_playing_layout, container,
				false);
		this.mGridView = (CustomGridView) view
				.findViewById(R.id.playing_gridView);
		this.rukouView = view.findViewById(R.id.guide_play_rukou);
		layout = (LinearLayout) view.findViewById(R.id.ll_pro);

		this.mGridView.setAdapter(mAdapter);
		this.rukouView.setOnClickListener(rukouListener);
		// Replaces the static handler so messages reach this instance's data and adapter.
		handler = new ReloadHandler(this);

		this.notSingView = view.findViewById(R.id.main_title_not_singnlin);
		this.signvView = view.findViewById(R.id.main_title_singnlined);
		this.textViewNick = (TextView) view.findViewById(R.id.textViewNick);
		this.mGridView.setOnGameClickListener(this.onGameClicListener);

		mReceiver = new MyReceiver();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.dradelin.koohoo.action.down");
		// Registered on the activity here and unregistered in onDestroyView, so the receiver lives
		// as long as the view.
		this.getActivity().registerReceiver(mReceiver, mIntentFilter);

		return view;
	}

	MatchServerApp matchServerApp = null;

	private void excuteMatchServerApp() {

		// matchServerApp stays non-null while the task runs and onPostExecute clears it, so calls
		// made meanwhile start nothing.
		if (this.matchServerApp == null) {
			this.showProBar(true);
			this.matchServerApp = new MatchServerApp();
			// From Honeycomb on, execute() runs tasks one at a time on a shared serial executor,
			// so the task goes to the app's own pool instead.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
				this.matchServerApp.executeOnExecutor(
						ThreadPool.getExecutor(), new Void[] { null });
			} else {
				this.matchServerApp.execute();
			}
		}

	}

	class MatchServerApp extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread; the installed-app list from Tool is cast to ArrayList and
			// handed to HttpTool.
			ArrayList installList = (ArrayList) Tool
					.getDeviceApp(activity.getApplicationContext(), true);
			HttpTool.getServerAppList(installList);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread. data is replaced by the list GameManager returns after the
			// reread, and that same object is handed to the adapter.
			if (matchServerApp != null) {
				matchServerApp = null;
				PlayingFragment.this.showProBar(false);
				GameManager.getIns().readPlayingListFromLocal(activity);
				data = GameManager.getIns().getGameList("PLAYINGGAME", null);
				// 列表读完后检查更新; 启动时的检查(IdianStoreActivity.checkUpdatePlayingGames)遇到的还是空列表
				GameManager.getIns().getGamesUpdateInfo();
				Logger.getInstance().d(TAG,
						"--- data size = " + data.size());
				PlayingFragment.this.mAdapter.refreshData(data);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	public class MyReceiver extends BroadcastReceiver {
		public MyReceiver() {
			super();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every exception is printed and dropped, for example a null action or a missing
			// progress extra, so a bad broadcast cannot crash the app.
			try {
				handleIntent(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void handleIntent(Intent intent) {

			if (intent == null) {
				return;
			}

			String action = intent.getAction();
			if (action.equals("com.dradelin.koohoo.action.down")) {
				int downFlage = -1;
				String url = "";
				downFlage = intent.getIntExtra("type", -1);
				try {
					url = intent.getStringExtra("url");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Broadcasts about a url the adapter does not hold are ignored.
				Game game = (Game) mAdapter.getItemByUrl(url);

				if (game == null) {
					return;
				}
				GR_ViewHolder holder = null;
				int index = PlayingFragment.this.mAdapter.getDataList()
						.indexOf(game);
				if (index != -1) {
					// Any failure while reading the tag, such as a game without a view, leaves
					// holder null, and the cases below then skip their UI updates.
					try {
						holder = (GR_ViewHolder) ((Game) PlayingFragment.this.mAdapter
								.getDataList().get(index)).getGameView()
								.getTag();
					} catch (Exception e) {
					}
				} else {
					game.setDownState(0);
				}

				// Received codes: 0 start, 1 complete, 3 pause, 6 resume, 9 failure, 5 manual
				// pause. Down states written: 0 reset, 1 loading, 2 paused, 3 complete.
				switch (downFlage) {
				// 开始下载
				case 0: {
					// A start event is ignored while the game is paused (state 2) until a resume
					// event sets state 1.
					if (game.getDownState() == 2) {
						return;
					}
					game.setDownState(1);
					((Game) PlayingFragment.this.mAdapter.getDataList().get(index))
							.setDownState(1);
					url = intent.getStringExtra("url");
					if (holder != null) {
						holder.iconImageCover.setVisibility(View.VISIBLE);
						holder.progress.setVisibility(View.VISIBLE);
						holder.gamenameTextView.setText("正在载入...");
						// Progress arrives as a string extra; Integer.valueOf throws on a missing
						// or non-numeric value, and onReceive catches it.
						game.setProgressIndex(Integer.valueOf(intent
								.getStringExtra("process_progress")));
						holder.progress.setProgress(game.getProgressIndex());

						// The loading broadcast is relayed only when a view holder was found.
						sendBroadcast("com.dradelin.koohoo.action.loading",
								game);
					}

				}
					break;
				// 完成下载
				case 1: {
					((Game) GameManager.getIns().getGameList("PLAYINGGAME", null)
							.get(index)).setDownState(3);
					url = intent.getStringExtra("url");
					// The completion is sent back to DownloadService with type 1 before the done
					// broadcast goes out.
					completeTask(url);
					sendBroadcast("com.dradelin.koohoo.action.done", game);
					if (!TextUtils.isEmpty(url)
							&& holder != null) {
						holder.iconImageCover.setVisibility(View.INVISIBLE);
						holder.progress.setVisibility(View.INVISIBLE);
						holder.gamenameTextView.setText(game.getAppInfo()
								.getAppLabel());
					}
				}
					break;
				// 下载暂停
				case 3: {
					game.setDownState(2);
					if (holder != null) {
						holder.progress.setVisibility(View.VISIBLE);
						holder.gamenameTextView.setText("暂停");
						holder.progress.setProgress(game.getProgressIndex());
						holder.iconImageCover.setVisibility(View.VISIBLE);
					}

				}
					break;
				// 下载恢复
				case 6: {
					// 修改内存状态，下载进度刷新ui
					((Game) PlayingFragment.this.mAdapter.getDataList().get(index))
							.setDownState(1);
					game.setDownState(1);
					url = intent.getStringExtra("url");
					intent.getBooleanExtra("is_paused", false);

					if (!TextUtils.isEmpty(url)
							&& holder != null) {
						holder.progress.setVisibility(View.VISIBLE);
						holder.gamenameTextView.setText("正在载入...");
						holder.progress.setProgress(game.getProgressIndex());
						holder.iconImageCover.setVisibility(View.VISIBLE);
					}

				}
					break;
				// 下载失败
				case 9: {
					url = intent.getStringExtra("url");
					downFlage = intent.getIntExtra("error_code", 0);
					// The failure is forwarded to DownloadService with type 9; no UI is changed
					// here.
					errorTask(url);

				}
					break;

				// 手动暂停
				case 5: {
					game.setDownState(1);
				}
					break;
				default:
					break;
				}

			}
		}
	}

	/**
	 * Explicit intent to DownloadService carrying type 1 and the url, the same code MyReceiver
	 * handles as a completion.
	 */
	final void completeTask(String url) {
		Intent intent = new Intent("com.dradelin.koohoo.action.down.service", null, getActivity(), DownloadService.class);
		intent.putExtra("type", 1);
		intent.putExtra("url", url);
		PlayingFragment.this.getActivity().startService(intent);
	}

	final void errorTask(String url) {
		Intent intent = new Intent("com.dradelin.koohoo.action.down.service", null, getActivity(), DownloadService.class);
		intent.putExtra("type", 9);

		intent.putExtra("url", url);
		PlayingFragment.this.getActivity().startService(intent);
	}

	/**
	 * Relays one game's id, apk name, store name, icon url and progress. The send is ordered with
	 * no receiver permission. A detached fragment makes getActivity() null, and the exception is
	 * printed rather than thrown.
	 */
	final void sendBroadcast(String action, Game game) {

		Intent broadcast = new Intent();
		broadcast.setAction(action);
		broadcast.putExtra("key_game_id", game.getStrGoodsID());
		broadcast.putExtra("KEY_APK_NAME", game.getStrApkName());
		broadcast.putExtra("KEY_GAME_NAME",
				game.getStrGameNameInIdianStore());
		broadcast.putExtra("key_game_icon_url", game.getStrIconUrl());
		broadcast.putExtra("key_game_load_progress",
				game.getProgressIndex());
		try {
			PlayingFragment.this.getActivity().sendOrderedBroadcast(broadcast,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showInstall() {
		ArrayList<Game> list = GameManager.getIns().getGameList("show_install",
				null);

		for (int i = 0; i < list.size(); i++) {
			Game game = list.get(i);
			Tool.createDialogSuccess(getActivity(), game, new DialogCallback());
		}

	}

	/**
	 * Only logged-out users are sent to the login page; for a logged-in user a click does nothing.
	 */
	final void createDialog() {
		if (!LocalUser.isLogin()) {
			PageUtil.jump2Login(this.activity);
		}
	}

	/**
	 * onResume checks mAdapter and data for null before refreshing, so it tolerates this call.
	 */
	public void release() {
		this.mGridView = null;
		this.mAdapter = null;
		this.data = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// notSingView and signvView come from onCreateView, so this assumes the view exists when
		// the fragment resumes.
		if (!LocalUser.isLogin()) {
			this.notSingView.setVisibility(View.VISIBLE);
			this.signvView.setVisibility(View.GONE);
		} else {
			this.textViewNick.setText("Hi,"
					+ LocalUser.getIns().getUserMyself().getName());
			this.signvView.setVisibility(View.VISIBLE);
			this.notSingView.setVisibility(View.GONE);
		}

		if (mAdapter != null && data != null && data.size() > 0) {
			mAdapter.refreshData(data);
			mAdapter.notifyDataSetChanged();
		}

		if (isShowLast) {
			isShowLast = false;
			if (this.data != null && this.mGridView != null
					&& handler != null) {
				// At least two games are needed to scroll: 5 games give temp 4 and select index 4,
				// while 1 game gives temp 0 and nothing is posted.
				int temp = data.size() - 1;
				if (temp > 0) {

					// The selection runs 100 ms later on the static handler's thread, after this
					// call has returned.
					handler.postDelayed(new SelectLastRunnable(this, temp),
							100);

				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Returns null until the first onCreateView has set the handler.
	 */
	public static Handler getMyHandle() {
		if (handler == null) {
			return null;
		}
		return handler;
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			// The list is saved every time the fragment stops; a write failure is printed and does
			// not stop the lifecycle.
			GameManager.getIns().writePlayingListToLoacl(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		// Set to null after unregistering, because unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		if (mReceiver != null) {
			this.getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void showNotification() {
		// The manager, notification and pending intent are created on the first call only and
		// reused after that.
		if (mNotificationManager2 == null) {
			mNotificationManager2 = (NotificationManager) this.activity
					.getSystemService(notificationServiceName);
		}
		long when = System.currentTimeMillis();
		if (notification2 == null) {
			notification2 = new Notification(icon, tickerText, when);
		}
		if (contentIntent2 == null) {
			Intent notificationIntent = new Intent(activity,
					IdianStoreActivity.class);
			contentIntent2 = PendingIntent.getActivity(activity, 0,
					notificationIntent, 0);
		}
		Notification.Builder.recoverBuilder(this.activity, notification2).setContentTitle("").setContentText("").setContentIntent(contentIntent2).build();
		if (mNotificationManager2 != null) {
			// The notification is posted and then cancelled right away under the same HELLO_ID.
			mNotificationManager2.notify(HELLO_ID, notification2);
			mNotificationManager2.cancel(HELLO_ID);
		}
	}

	/**
	 * Shows either the progress layout or the grid, never both; it needs the views from
	 * onCreateView.
	 */
	final void showProBar(boolean flage) {
		layout.setVisibility(flage ? View.VISIBLE : View.GONE);
		mGridView.setVisibility(flage ? View.GONE : View.VISIBLE);
	}

}
