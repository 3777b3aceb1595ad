/*
 * Starts an app-update download when the upload-done broadcast arrives. One shared static receiver
 * instance is registered and unregistered through the static helpers, which also keep the
 * registering Context in bContext. onReceive builds a Game describing the update from LocalUser
 * values and hands it to UpdateManager together with that stored Context.
 */
package com.aldero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.aldero.down.UpdateManager;
import com.aldero.model.Game;
import com.aldero.model.LocalUser;

public class BroadCastUpload extends BroadcastReceiver {

	private static BroadCastUpload mReceiver = new BroadCastUpload();
	private static IntentFilter mIntentFilter = null;
	public static Context bContext = null;
	public static boolean isRegister = false;
	public static boolean isDoing = false;

	public static void registerReceiver(Context context) {
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.dradelin.box.action.UPLOAD_DONE");
		context.registerReceiver(mReceiver, mIntentFilter);
		bContext = context;
		isRegister = true;

	}

	public static void unregisterReceiver(Context context) {

		context.unregisterReceiver(mReceiver);
		bContext = context;
		isRegister = false;
		isDoing = false;

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		synchronized (this) {
			Game mGame = new Game();
			mGame.setStrGameNameInIdianStore("酷虎游戏最新版");
			mGame.setStrApkName(LocalUser.getIns().getCustomApkName());
			mGame.setStrdownUrl(LocalUser.getIns().getUrlUpdater());
			// bContext is set only by the static helpers, so registerReceiver must have run before
			// a broadcast arrives here.
			UpdateManager uManager = new UpdateManager(bContext, mGame);
			uManager.goDown();
		}
	}

}
