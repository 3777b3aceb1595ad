/*
 * Runs PageSetting's server calls in the background, choosing the logout or the SMS-setting
 * request by viewID. Back on the UI thread, onPostExecute frees the page for another task, hides
 * the spinner, and applies the outcome: on logout it clears the user and finishes the page, and on
 * SMS success it flips and saves the flag.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.aldero.model.LocalUser;
import com.aldero.util.HttpTool;
import com.aldero.util.Util;

/**
 * 设置界面向服务器发送设置状态，通知服务器
 * 
 */
class SendSettingToServer extends AsyncTask<Void, Void, Integer> {
	/**
	 * Holds the page for its whole run; the page's fields are read and written on both threads.
	 */
	private PageSetting setting;
	public int viewID = -1;

	SendSettingToServer(PageSetting setting) {
		this.setting = setting;
	}

	@Override
	protected Integer doInBackground(Void... v) {
		int rs = 0;
		switch (viewID) {
		case R.id.page_setting_login_24:
			int _rs = 0;
			if (HttpTool.logout()) {// 注销登陆
				rs = 1;
			} else {
				rs = _rs;
			}
			break;
		case R.id.page_setting_sms_22:
			// Sends 0 when SMS push is currently on and 1 when it is off, i.e. the value it is
			// switching to.
			int send = setting.isReceiveSMS ? 0 : 1;
			int receive = 1;
			rs = HttpTool.sendSetting(receive, send);
			break;
		}
		return rs;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Cleared first so PageSetting accepts a new request whatever the result.
		setting.sendSettingIns = null;
		setting.showWaitingForSetting(false);
		
		if (viewID == R.id.page_setting_login_24) {
			switch (result) {
			case 1: {
				//清用户，首页和设置显示
				LocalUser.getIns().loginOut(setting);
				Util.markText(setting, "注销成功");
				LocalUser.setLoginState(false);
				setting.setResult(Activity.RESULT_OK);
				break;
			}
			default:
				setting.setResult(2);
				Util.markText(setting, "注销失败");
				break;
			}
			setting.finish();
		}
		else if (viewID == R.id.page_setting_sms_22) {
			switch (result) {
			case 1:
				SharedPreferences settings = setting.getSharedPreferences(
						"settinginfo", 0);
				SharedPreferences.Editor editor = settings.edit();
				// Flipped only here, after the server returns 1, so a failed request leaves the
				// toggle unchanged.
				setting.isReceiveSMS = setting.isReceiveSMS ? false : true;
				editor.putBoolean("ReceiveSMS", setting.isReceiveSMS);
				editor.commit();
				setting.init();
				break;
			default:
				Util.markText(setting, "设置失败！您可能未登录");
				break;
			}
		}
	}
}
