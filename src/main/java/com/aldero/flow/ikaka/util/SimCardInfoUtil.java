/*
 * Reads SIM details from TelephonyManager: the line number and the IMSI, whose leading digits
 * choose a provider label that is only logged.
 */
package com.aldero.flow.ikaka.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public  class SimCardInfoUtil {

	private  String imsi = null;
	private TelephonyManager telephonyManager = null;
	private String providerName = null;
	
	public SimCardInfoUtil(Context context) {
		telephonyManager = 
				(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	
	/**
	 * 获取手机号码
	 */
	public  String getPhoneNumber() {

		return telephonyManager.getLine1Number();
	}
	
	/**
	 * 获取运营商信息，返回imsi
	 */
	public  String getSimProviderInfo() {
		
		imsi = telephonyManager.getSubscriberId();
		// Without a readable subscriber id the method returns null before any prefix check.
		if (imsi == null) {
			return null;
		}
		//例如：46000 mcc为460,mnc为00
		if(imsi.startsWith("46000") || imsi.startsWith("46002")){
			providerName ="中国移动";
		}
		else if(imsi.startsWith("46001")){
			providerName ="中国联通";
		}
		else if(imsi.startsWith("46003")){
			providerName ="中国电信";
		}
		Log.d("providerName", String.valueOf(providerName));
		// The raw IMSI is returned, not the provider label.
		return imsi;
	}
}
