/*
 * Sends a calibration text message for the user's saved city and operator codes. adjustFlowrate
 * reads both codes from the "log" preferences and looks up the matching SmsBean in the SMS
 * database. It copies the bean's left/total/used keys back into those preferences, texts the
 * bean's instructions to its number, and shows a toast with the outcome. DBSmsManager.init must
 * run before the lookup.
 */
package com.aldero.flow.ikaka.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.SmsManager;
import android.util.Log;

import com.aldero.convey.db.DBSmsManager;
import com.aldero.convey.db.manager.SmsInfoManager;
import com.aldero.convey.util.T;
import com.aldero.flow.bean.SmsBean;

public class AdjustFlowrateUtil {
	/**
	 * Static, so the last codes read are shared by every instance; they stay -1 only until
	 * adjustFlowrate first runs.
	 */
	private static int cityCode = -1;
	private static int operatorCode = -1;
	private Context context = null;
	private SharedPreferences spLog = null;
	private SharedPreferences.Editor editorLog = null;
	private String number = null;
	private String instructions = null;
	private int isDefault = 0;
	private String keyLeft = null;
	private String keyTotal = null;
	private String keyUsed = null;
	
	public AdjustFlowrateUtil(Context context) {
		this.context = context;
		spLog = context.getApplicationContext()
				.getSharedPreferences("log", Activity.MODE_PRIVATE);
	}
	
	private void showTip(String tip) {
		ToastUtil.showTips(context, tip);
	}
	
	public void adjustFlowrate() {
		DBSmsManager.init(context);
		// The defaults 20 and 20000 apply when nothing has been saved under these keys yet.
		cityCode = spLog.getInt("cityCode", 20);
		operatorCode = spLog.getInt("operatorCode", 20000);

		SmsBean smsBean = SmsInfoManager.getSmsByCityCodeAndCardType(
				cityCode, operatorCode);
		if ( smsBean != null) {
			number = smsBean.number + "";
			instructions = smsBean.instructions;
			isDefault = smsBean.isDefault;
			keyLeft = smsBean.keyLeft;
			keyTotal = smsBean.keyTotal;
			keyUsed = smsBean.keyUsed;
			
			// The keys are committed before sending, so they are stored even when the send below
			// is skipped or throws.
			editorLog = spLog.edit();
			editorLog.putInt("isDefault", isDefault);
			editorLog.putString("keyLeft", keyLeft);
			editorLog.putString("keyTotal", keyTotal);
			editorLog.putString("keyUsed", keyUsed);
			editorLog.commit();
			SmsManager sms = SmsManager.getDefault();
			String action = "cc.androidos.smsdemo.IGNORE_ME";
			Intent intent = new Intent(action);
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
			try {
				// Both the destination and the body must be non-empty; otherwise only the failure
				// toast is shown and nothing is sent.
				if (number != null && !number.equals("")
						&& instructions != null && !instructions.equals("")) {
					// The same PendingIntent serves as both the sent and the delivery callback.
					sms.sendTextMessage(number, null, instructions, pi, pi);
					T.error("Adjust", "------- cityCode = " + smsBean.cityCode
							+ ", number = " + number + ", instructions = "
							+ instructions);
					showTip("已经发送校准短信!");
				} else {
					showTip(" 发送校准短信失败!");
				}
			} catch (Exception e) {
				// A send error is only logged; the user sees no toast in that case.
				Log.e("SmsSending", "SendException", e);
				e.printStackTrace();
			}
			DBSmsManager.closeDataBase();
		} 
	}
}
