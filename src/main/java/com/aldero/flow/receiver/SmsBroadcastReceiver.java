package com.aldero.flow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.aldero.flow.ikaka.util.SmsTextUtil;
import com.aldero.flow.service.SmsBroadcastService;

public class SmsBroadcastReceiver extends BroadcastReceiver {

	public static Object[] pdus = null;

	private Context context = null;

	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;

		// 启动后台服务
		Intent serviceIntent = new Intent(context, SmsBroadcastService.class);
		// Started on every broadcast, including boot, so the service runs again after a restart
		// even before any SMS arrives.
		context.startService(serviceIntent);

		// 开机广播之外的广播按短信处理
		if (!intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			getSmsContent(intent);
			Log.e("SmsBroadcastReceiver", "------------收到短信广播");
		}
	}

	// 获取短信内容
	private void getSmsContent(Intent intent) {

		String smsBody = "";
		String address = null;

		Bundle bundle = intent.getExtras();
		pdus = (Object[]) bundle.get("pdus");

		SmsMessage[] messages = new SmsMessage[pdus.length];

		// A long SMS arrives as several PDUs; their bodies are joined in order, and the sender of
		// the last part is kept.
		for (int i = 0; i < pdus.length; i++) {
			messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);

			address = messages[i].getOriginatingAddress();

			smsBody += messages[i].getMessageBody();
		}

		if (smsBody != null) {

			Log.e("smsReceiver", "------------收到短信, 长度:" + smsBody.length());

			String s = SmsTextUtil.getMsg(smsBody);

			boolean isSmsContet = smsBody.contains("流量") || smsBody.contains("剩余") || smsBody.contains("套餐");

			// Only carrier usage replies are saved: the body must mention data, remaining or plan,
			// and SmsTextUtil must extract a non-empty result.
			if (isSmsContet && s != null && !s.equals("")) {

				Log.e("smsReceiver", "------------" + smsBody);

				SmsTextUtil.saveInterceptContent(context, address, smsBody);
			}
		}
	}

}
