/*
 * Reads and writes the monthly mobile-data figures kept in two preference files. "total_traffic"
 * holds the raw send and receive counters for GPRS and WiFi, and "traffic_setting" holds the
 * monthly amount, the amount left and the base and total usage. The setters work out usage from
 * the figures passed in, and setFlowrateData also zeroes the raw counters so counting restarts
 * from the new figures.
 */
package com.aldero.flow.ikaka.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("CommitPrefEdits")
/**
 * 用来初始化本地存储和setting中的数据。
 */
public class DataController {
	SharedPreferences spTraffic = null;
	SharedPreferences spSetting = null;
	private  Context context = null;
	public DataController(Context context){
		this.context = context;
		spSetting = context.getSharedPreferences("traffic_setting", Activity.MODE_PRIVATE);
		spTraffic = context.getSharedPreferences("total_traffic", Activity.MODE_PRIVATE);
	}
	
	/**
	 * Zeroes the counters and the monthly base and total values, but leaves month_gprs_left and
	 * month_gprs_amount as they were.
	 */
	public void clear(){
		SharedPreferences.Editor editorTraffic = spTraffic.edit();
		SharedPreferences.Editor editorSetting = spSetting.edit();
		editorTraffic.putLong("gprs_send", 0);
		editorTraffic.putLong("gprs_rev", 0);
		editorTraffic.putLong("wifi_send", 0);
		editorTraffic.putLong("wifi_rev",  0);
		editorTraffic.commit();
		
		editorSetting.putLong("month_gprs_base", 0);
		editorSetting.putLong("month_gprs_all", 0);
		editorSetting.putLong("month_wifi_base", 0);
		editorSetting.putLong("month_wifi_all", 0);
		editorSetting.commit();
	}
	
	/**
	 * Both getters return 0 when nothing has been stored.
	 */
	public long getLeftData() {
		return spSetting.getLong("month_gprs_left", 0);
	}
	public long getTotalData() {
		return spSetting.getLong("month_gprs_amount", 0);
	}
	/**
	 * 设置当前流量
	 * @param gprsLeft
	 * @param gprsTotal
	 */
	public void setFlowrateData(long gprsLeft, long gprsTotal) {
		SharedPreferences.Editor editorTraffic = spTraffic.edit();
		editorTraffic.putLong("gprs_send", 0);
		editorTraffic.putLong("gprs_rev", 0);
		editorTraffic.putLong("wifi_send", 0);
		editorTraffic.putLong("wifi_rev",  0);
		editorTraffic.commit();
		
		SharedPreferences.Editor editorSetting = spSetting.edit();
		editorSetting.putLong("month_gprs_amount", gprsTotal);
		editorSetting.putLong("month_gprs_left", gprsLeft);
		// Used data is total minus left, stored as both base and running total; for example, total
		// 1000 and left 300 give 700 for each. A left larger than the total gives a negative
		// value.
		editorSetting.putLong("month_gprs_base", gprsTotal - gprsLeft);
		editorSetting.putLong("month_gprs_all", gprsTotal - gprsLeft);
		editorSetting.commit();
	}
	
	public void setLeftData(long gprs, long gprsTotal) {	
		SharedPreferences.Editor editorSetting = spSetting.edit();
		editorSetting.putLong("month_gprs_left", gprs);
		// Same derivation as setFlowrateData, but the raw counters and month_gprs_amount are left
		// untouched, so the caller must pass the current total.
		editorSetting.putLong("month_gprs_base", gprsTotal - gprs);
		editorSetting.putLong("month_gprs_all", gprsTotal - gprs);
		editorSetting.commit();
	}

	public void setTotalData(long gprs) {	
		SharedPreferences.Editor editorSetting = spSetting.edit();
		// Only the amount changes; left, base and total usage are not recalculated.
		editorSetting.putLong("month_gprs_amount", gprs);
		editorSetting.commit();
	}
}
