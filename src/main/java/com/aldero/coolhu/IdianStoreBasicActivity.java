/*
 * Base store activity that listens for download and upgrade broadcasts for as long as it lives.
 * onCreate registers both receivers with this activity as their callback, and onDestroy
 * unregisters them before the activity goes away. An upgrade broadcast shows a success dialog for
 * the named package. A download broadcast with the detail action has its package, name and goods
 * id read into a Game.
 */
package com.aldero.coolhu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aldero.broadcast.DownStateNotify;
import com.aldero.broadcast.UpgradeStateNotify;
import com.aldero.listener.IOnDownStateListener;
import com.aldero.listener.IOnUpgradeListener;
import com.aldero.model.Game;
import com.aldero.util.Tool;

public class IdianStoreBasicActivity extends Activity implements IOnDownStateListener,IOnUpgradeListener{


	final private static String TAG = "IdianStoreBasicActivity";

	/**
	 * 下载注册广播
	 */
	private DownStateNotify downloadListener = null;

	/**
	 * 升级广播
	 */
	private UpgradeStateNotify upgradeStateNotify = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		downloadListener = new DownStateNotify();
		downloadListener.registerDownStateReceiver(this);
		downloadListener.setOnDownState(this);

		// 注册升级广播
		upgradeStateNotify = new UpgradeStateNotify();
		upgradeStateNotify.registerUploadStateReceiver(this);
		upgradeStateNotify.setOnUpgradeState(this);
	}

	/**
	 * 下载安装状态监听
	 */
	@Override
	public void onDeliverDownState(Intent intent) {
		// Only the detail action is read, and any other download action is ignored.
		if ("com.dradelin.koohoo.down.detail".equals(intent
				.getAction())) {
			Bundle bundle = intent.getExtras();
			String packageName = bundle
					.getString("KEY_APK_NAME");
			String gameName = bundle
					.getString("KEY_GAME_NAME");
			String goodsId = bundle.getString("key_game_id");
			Game game = new Game();
			game.setStrGoodsID(goodsId);
			game.setStrApkName(packageName);
			game.setStrGameNameInIdianStore(gameName);
		}

	}
	
	@Override
	protected void onDestroy() {
		// The receivers are registered against this activity, so they are removed before
		// super.onDestroy.
		unregister();
		super.onDestroy();
	}


	/**
	 * 升级安装状态监听
	 */
	@Override
	public void onUpgradeState(Intent intent) {
		Bundle bundle = intent.getExtras();
		String packageName = bundle
				.getString("KEY_APK_NAME");
		Game game = new Game();
		game.setStrApkName(packageName);

		// The dialog gets a Game that carries only the package name from the broadcast.
		Tool.createUpgreadDialogSuccess(this, game);
	}

	/**
	 * 注销广播
	 */
	protected void unregister() {
		// Each receiver is unregistered once and its field then nulled, so a repeat call does
		// nothing.
		if (downloadListener != null) {
			downloadListener.unregisterReceiver(this);
			downloadListener = null;
		}
		if (upgradeStateNotify != null) {
			upgradeStateNotify.unregisterReceiver(this);
			upgradeStateNotify = null;
		}
	}
}
