/*
 * A grid of Game items with tap and long-press actions. A tap hands the game to InstallManager. A
 * long press opens a menu of four or five entries, chosen from the game's versions and a per-game
 * skip-update preference. The menu's length decides whether a choice goes to onclick or
 * onclickForUpdate, which start the game, show its details, delete it, share it, or skip or run an
 * update. Deleting pauses the download through DownloadService and cancels its notifications, then
 * removes or uninstalls the game and deletes its database row and APK file.
 */
package com.aldero.list;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.aldero.adapter.CustomGridViewAdapter;
import com.aldero.constants.AlderoApplication;
import com.aldero.convey.util.ApkUtil;
import com.aldero.convey.util.FileUtil;
import com.aldero.coolhu.PageConvey;
import com.aldero.coolhu.PageGameDetail;
import com.aldero.down.InstallManager;
import com.aldero.down.UpdateManager;
import com.aldero.down.services.DownloadService;
import com.aldero.flow.ikaka.util.ToastUtil;
import com.aldero.flow.ikaka.util.TrafficUtil;
import com.aldero.listener.IOnGameClicListener;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.sqlite.GameDao;
import com.aldero.util.Tool;

import java.util.ArrayList;

public class CustomGridView extends GridView {
	private static final int CODE_START_GAME = 0;
	private static final int CODE_GAME_DETAIL = 1;
	private static final int CODE_DELETE_GAME = 2;
	private static final int CODE_UPDATE = 3;
	private static final int CODE_SHARE = 4;
	Context mContext = null;

	public CustomGridView(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Only this constructor registers the tap and long-press handlers; the one-argument
	 * constructor leaves the grid without them.
	 */
	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnItemClickListener(shotClickLis);
		this.setOnItemLongClickListener(longClickLis);
		mContext = context;
	}

	private IOnGameClicListener onGameClicListener = null;

	private void cleanNotifi(String strUrl) {
		NotificationManager mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			ArrayList<Game> gameList = GameManager.getIns().getGameList("download_list", null);
			for (int i = 0; i < gameList.size(); i++) {
				Game item = gameList.get(i);
				// A game's notification is cancelled when its download URL appears inside the
				// given URL. Any failure while reading the list is printed and ignored.
				if (strUrl.contains(item.getStrdownUrl())) {
					mManager.cancel(item.getNotificationID());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 构建弹出面板的对象
	 */
	public AlertDialog createAlert(Game game, CharSequence[] charSequence) {
		if (alertDialog != null) {
			return alertDialog;
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setItems(charSequence, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {
					// The menu length picks the handler: 4 entries go to onclick, 5 go to
					// onclickForUpdate. The first of 5 entries is skip or update. The 4-entry
					// menu has no update entry, so its 4th entry is share.
					if (charSequence.length == 4) {
						onclick(i == CODE_UPDATE ? CODE_SHARE : i, game);
					} else if (charSequence.length == 5) {
						onclickForUpdate(i, game);
					}

				}
			});
			return builder.create();
		}
	}

	int clickPostion = 0;
	/**
	 * 普通选项
	 */
	final CharSequence[] items = { "开始游戏", "查看游戏资料", "删除游戏", "分享游戏给身边好友" };
	/**
	 * 有可更新项的选项
	 */
	final CharSequence[] items2 = { "跳过更新", "开始游戏", "查看游戏资料", "删除游戏", "分享游戏给身边好友" };
	/**
	 * 跳过更新的选项
	 */
	final CharSequence[] items3 = { "更新", "开始游戏", "查看游戏资料", "删除游戏", "分享游戏给身边好友" };
	private AlertDialog alertDialog = null;

	private AdapterView.OnItemClickListener shotClickLis = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView parent, View v, int position, long id) {
			Game item = (Game) getAdapter().getItem(position);
			// A tap passes the grid position to InstallManager, while the menu path passes -1
			// instead.
			new InstallManager(mContext, item, position).goDown(false);
		}
	};

	private AdapterView.OnItemLongClickListener longClickLis = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
			Game item = (Game) getAdapter().getItem(position);
			// 弹出长按菜单
			clickPostion = position;
			// The preference key is "skip_update_" plus the goods ID, and the update entries of
			// both menu handlers read and write the same key.
			boolean isSkip = ((AlderoApplication) AlderoApplication.getContext()).getAppPreferences().getBoolean("skip_update_"+item.getStrGoodsID(), false);
			// The skip-first five-entry menu appears when a newer version exists, the installed
			// version is above 0 and the user has not skipped. Once skipped, the update-first menu
			// appears whatever the versions are. Otherwise the plain four-entry menu appears.
			if(item.getMostNewVersion()>item.getiVersion()&&item.getiVersion()>0&&!isSkip){
				createAlert(item, items2).show();
			}else{
				if(isSkip){
					createAlert(item, items3).show();
				}else{
					createAlert(item, items).show();
				}
			}
			// Returning true consumes the long press, so the tap handler does not also run.
			return true;
		}
	};

	/**
	 * 普通长按菜单点击事件
	 */
	final void onclick(int whichButton, Game game) {
		boolean isSkip = ((AlderoApplication) AlderoApplication.getContext()).getAppPreferences().getBoolean("skip_update_"+game.getStrGoodsID(), false);
		switch (whichButton) {
		case CODE_START_GAME:
			new InstallManager(mContext, game, -1).goDown(false);
			break;
		case CODE_GAME_DETAIL:
			Intent intent = new Intent();
			intent.putExtra("strGoodsID", game.getStrGoodsID());
			intent.setClass(mContext, PageGameDetail.class);
			mContext.startActivity(intent);
			break;
		case CODE_DELETE_GAME:
			pauseTask(game.getStrdownUrl());

			// If the package is not installed, the game is dropped from the playing list and the
			// grid is refreshed. If it is installed, removal goes through uninstall instead.
			if (!Tool.pkgNameInSystem(mContext, game.getAppInfo().getPkgName(), game)) {
				ArrayList<Game> xg = GameManager.getIns().getGameList("PLAYINGGAME", null);
				xg.remove(game);
				game.setDownState(0);
				((CustomGridViewAdapter) getAdapter()).refreshData(xg);
			} else {
				Tool.unstallApp(game.getAppInfo().getPkgName(), mContext);
			}

			// The database row and the downloaded APK are deleted in both cases.
			GameDao.getDao(mContext).detele(game.getStrGoodsID());

			Tool.deleteFile(Tool.getDownFloderUrl(mContext) + "/" + game.getStrApkName());

			break;
		case CODE_UPDATE:
			if(isSkip){
				new UpdateManager(mContext, game).update(game);
			}else{
				((AlderoApplication) AlderoApplication.getContext()).getAppPreferences().edit().putBoolean("skip_update_"+game.getStrGoodsID(), true).commit();
			}
			break;
		case CODE_SHARE:
			shareGame(game);
			break;
		}
	}

	/**
	 * 有更新项的游戏的长按菜单事件
	 */
	final void onclickForUpdate(int whichButton, Game game) {
		boolean isSkip = ((AlderoApplication) AlderoApplication.getContext()).getAppPreferences().getBoolean("skip_update_"+game.getStrGoodsID(), false);
		// Indexes follow the five-entry menus: 0 update or skip, 1 start, 2 details, 3 delete, and
		// 4 share, which matches CODE_SHARE.
		switch (whichButton) {
		case 0:
			// The first entry toggles: its first press stores the skip flag, so the next menu
			// shows the update entry, and pressing that runs UpdateManager.
			if(isSkip){
				new UpdateManager(mContext, game).update(game);
			}else{
				((AlderoApplication) AlderoApplication.getContext()).getAppPreferences().edit().putBoolean("skip_update_"+game.getStrGoodsID(), true).commit();
			}
			break;
		case 1:
			new InstallManager(mContext, game, -1).goDown(false);
			break;
		case 2:
			Intent intent = new Intent();
			intent.putExtra("strGoodsID", game.getStrGoodsID());
			intent.setClass(mContext, PageGameDetail.class);
			mContext.startActivity(intent);
			break;
		case 3:
			pauseTask(game.getStrdownUrl());

			if (!Tool.pkgNameInSystem(mContext, game.getAppInfo().getPkgName(), game)) {
				ArrayList<Game> xg = GameManager.getIns().getGameList("PLAYINGGAME", null);
				xg.remove(game);
				game.setDownState(0);
				((CustomGridViewAdapter) getAdapter()).refreshData(xg);
			} else {
				Tool.unstallApp(game.getAppInfo().getPkgName(), mContext);
			}

			GameDao.getDao(mContext).detele(game.getStrGoodsID());

			Tool.deleteFile(Tool.getDownFloderUrl(mContext) + "/" + game.getStrApkName());

			break;
		case CODE_SHARE:
			shareGame(game);
			break;
		}
	}

	/**
	 * Notifications are cancelled before the service request is sent, and both steps use the same
	 * download URL.
	 */
	private void pauseTask(String strurl) {
		// 取消通知
		cleanNotifi(strurl);

		// 通知下载服务暂停任务
		Intent t_intent = new Intent("com.dradelin.koohoo.action.down.service", null, mContext, DownloadService.class);
		t_intent.putExtra("type", 3);
		t_intent.putExtra("url", strurl);
		mContext.startService(t_intent);
	}

	private String getApkPath(Game game) {
		// Looks in the download folder first. If no file is there, it falls back to the installed
		// package's APK through ApkUtil, and it returns null when neither exists.
		String fileName = Tool.getDownFloderUrl(mContext) + "/" + game.getStrApkName();
		if (!FileUtil.isExists(fileName)) {
			String packege = game.getAppInfo().getPkgName();
			ApkUtil apkUtil = new ApkUtil(mContext);
			if (apkUtil.isApkAvailable(packege)) {
				fileName = apkUtil.getApkFilePath(packege);
			} else {
				fileName = null;
			}
		}
		return fileName;
	}

	private void shareGame(Game game) {
		String apkName = getApkPath(game);
		// A null path, or one under 5 characters, counts as no package and only shows a tip.
		if (apkName == null || apkName.length() < 5) {
			ToastUtil.showTips(mContext, "没有找到安装包,请先下载!");
		} else {
			String netType = "unknown";
			// Mobile is checked before Wi-Fi, so it wins when both report connected; if neither
			// does, "unknown" is sent.
			if (TrafficUtil.isMobileConnected(mContext)) {
				netType = "mobile";
			} else if (TrafficUtil.isWifiConnected(mContext)) {
				netType = "wifi";
			}
			Intent it = new Intent(mContext, PageConvey.class);
			it.putExtra("appPath", apkName);
			it.putExtra("netType", netType);
			mContext.startActivity(it);
		}
	}

	public void setOnGameClickListener(IOnGameClicListener onGameClicListener) {
		this.onGameClicListener = onGameClicListener;
	}
}
