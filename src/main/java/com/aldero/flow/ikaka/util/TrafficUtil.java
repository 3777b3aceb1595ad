/*
 * Tracks mobile and Wi-Fi bytes per day, and mobile bytes per billing month, by reading the system
 * traffic counters and keeping running totals in SharedPreferences. Each getAll*Traffic call adds
 * the change since the previous stored reading to the day's counters and stores the new reading.
 * When the stored date differs from today, the call folds the day's total into a monthly base, or
 * resets the base if the billing period has changed. The constructor snapshots the current
 * counters into static fields, which serve as the previous reading when none is stored yet, and
 * opens the three preference files that both methods share. Wi-Fi bytes are all-interface bytes
 * minus mobile bytes.
 */
package com.aldero.flow.ikaka.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.text.format.Time;

import com.aldero.flow.ikaka.ConfigController;

/**
 * 流量监测工具类
 */
@SuppressLint("NewApi")
public class TrafficUtil {
	/**
	 * Counter snapshot from the latest constructor call. These fields are static, so every
	 * instance sees what a newer instance wrote; they serve only as defaults for the stored
	 * readings.
	 */
	private static long mobileBeTxBytes = 0L;
	private static long mobileBeRxBytes = 0L;
	private static long wifiBeTxBytes = 0L;
	private static long wifiBeRxBytes = 0L;
	
	public static String speed = null;
	/**
	 * Mobile bytes sent plus received since the previous stored reading; wifiSpeedData holds the
	 * same figure for Wi-Fi.
	 */
	public static long gprsSpeedData = 0L;
	public static long wifiSpeedData = 0L;
	private Context context;
	/**
	 * Reused result arrays: each call returns the same array, so values a caller keeps are
	 * overwritten by the next call.
	 */
	private long[] gprs = new long[4];
	private long[] wifi = new long[3];
	private SharedPreferences spTotal = null;
	private SharedPreferences spSetting = null;
	private SharedPreferences spAmount = null;
	private SharedPreferences.Editor editorTotal = null;
	private SharedPreferences.Editor editorSetting = null;
	public TrafficUtil(Context context) {
		this.context = context;
		mobileBeTxBytes = TrafficStats.getMobileTxBytes();
		mobileBeRxBytes = TrafficStats.getMobileRxBytes();
		wifiBeTxBytes = TrafficStats.getTotalTxBytes() - mobileBeTxBytes;
		wifiBeRxBytes = TrafficStats.getTotalRxBytes() - mobileBeRxBytes;
		
		// total_traffic holds the last counter readings and the day's sent and received totals;
		// traffic_setting holds the stored dates and the monthly totals.
		spTotal = this.context.getApplicationContext().getSharedPreferences("total_traffic", Context.MODE_PRIVATE);
		spSetting = this.context.getApplicationContext().getSharedPreferences("traffic_setting", Context.MODE_PRIVATE);
		// 结算日由ConfigController保存
		spAmount = this.context.getApplicationContext().getSharedPreferences("DATA_AMOUNT_TAG", Context.MODE_PRIVATE);
		editorTotal = spTotal.edit();
		editorSetting = spSetting.edit();
	
	}
	
	/**
	 * 手机当前的时间
	 */
	public static int[] getCurrentTime() {
		Time time = new Time();
		time.setToNow();
        
       
        // Time.month counts from 0, so 1 is added to give months 1 to 12.
        return new int[] { time.year, time.month+1, time.monthDay, time.hour, time.minute, time.second };
    }
	
	private static int settlePeriod(int year, int month, int day, int settleDay) {
		// Maps a date to a billing-period index, where a day up to and including settleDay still
		// belongs to the earlier period. With settleDay 15, month 3 day 15 gives year*12+2, and
		// day 16 gives year*12+3.
		return year * 12 + month - (day > settleDay ? 0 : 1);
	}
	
	public static boolean isMobileConnected(Context context){
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Missing mobile network info reads as not connected.
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }
    
    public static boolean isWifiConnected(Context context){
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info.getState() == NetworkInfo.State.CONNECTED;
    }
	
	/**
	 * 统计GPRS的流量 <br>
	 * gprs[0]: 当天GPRS已上传的流量 <br>
	 * gprs[1]: 当天GPRS已下载的流量 <br>
	 * gprs[2]: 当天GPRS已使用的流量 <br>
	 * gprs[3]: 本月GPRS累计已使用的流量 <br>
	 * @return gprs
	 */
	public long[] getAllGprsTraffic() {
		/* 上次记录的上传和下载字节数 */
		long total_beTxbytes = 0L;
		long total_beRxbytes = 0L;
		
		/* 已累计的上传和下载的流量 */
		long total_sended = 0L;
		long total_rev = 0L;
		
		/* 当前的上传和下载字节数 */
		long current_txbytes = 0L;
		long current_rxbytes = 0L;
		
		// Without a stored reading, the constructor's snapshot is the previous reading, so the
		// first call counts only traffic since construction.
		total_beTxbytes = spTotal.getLong("be_send", mobileBeTxBytes);
		total_beRxbytes = spTotal.getLong("be_rev", mobileBeRxBytes);
		total_sended = spTotal.getLong("gprs_send", 0);
		total_rev = spTotal.getLong("gprs_rev", 0);
		
		
		current_txbytes = TrafficStats.getMobileTxBytes();
		current_rxbytes = TrafficStats.getMobileRxBytes();
		
		// When both counters are below their last reading, they are taken as restarted from zero
		// and the current values count as the whole change. With previous 1000 and current 300,
		// 300 is added; with previous 1000 and current 1500, 500 is added.
		if (current_txbytes < total_beTxbytes && current_rxbytes < total_beRxbytes) {
			editorTotal.putLong("gprs_send", total_sended + current_txbytes);
			editorTotal.putLong("gprs_rev", total_rev + current_rxbytes);
		} else {
			editorTotal.putLong("gprs_send", total_sended + (current_txbytes - total_beTxbytes));
			editorTotal.putLong("gprs_rev", total_rev + (current_rxbytes - total_beRxbytes));
		}
		gprsSpeedData = (current_txbytes + current_rxbytes) - total_beTxbytes - total_beRxbytes;
		
		// The new readings become the baseline for the next call and are committed together with
		// the updated day totals.
		editorTotal.putLong("be_send", current_txbytes);
		editorTotal.putLong("be_rev", current_rxbytes);
		editorTotal.commit();
		
		// Day totals are read back from the preferences just committed.
		gprs[0] = spTotal.getLong("gprs_send", 0);
		gprs[1] = spTotal.getLong("gprs_rev", 0);
		gprs[2] = gprs[0] + gprs[1];
		
		long gprs_month_all = 0L;
		
		// Dates are compared as year, month and day joined without separators; the stored date is
		// the one written at the last day change.
		String nowDate = new StringBuilder().append(getCurrentTime()[0]).append(getCurrentTime()[1]).append(getCurrentTime()[2]).toString();
		String lastDate = new StringBuilder().append(spSetting.getInt("year", 2012)).append(spSetting.getInt("mouth", 2)).append(spSetting.getInt("day", 28)).toString();
		if (nowDate.equals(lastDate)) {
			/**
			 * 记录的日期与现在日期是同一天，则累加该天使用量至月流量 <br>
			 */
			gprs_month_all = spSetting.getLong("month_gprs_base", 0L);
			editorSetting.putLong("month_gprs_all", gprs_month_all + gprs[2]);
			gprs_month_all = gprs_month_all + gprs[2];
			editorSetting.commit();
		} else {
			/**
			 * 记录的日期与现在日期不是同一天 <br>
			 * 1. 判断现在时间是否大于设置的开始计算月流量日期 <br>
			 * 若时间大于设置日期则把设置值设置为初始值，同时把保存月累计流量设为0 <br>
			 * 若时间小于设置日期，则基础值累加 <br>
			 * 2. 设置当前日期为下次比较日期
			 * 3. 把记录的当天流量清空
			 */
			int settleDay = spAmount.getInt(ConfigController.SETTLE_DAY_KEY, 1);
			// On a new day, the stored date and today are compared by billing period. A different
			// period zeroes the base and the month total; otherwise the day's count, including
			// this call's change, is added to the base.
			if (settlePeriod(getCurrentTime()[0], getCurrentTime()[1], getCurrentTime()[2], settleDay) != settlePeriod(spSetting.getInt("year", 2012), spSetting.getInt("mouth", 2), spSetting.getInt("day", 28), settleDay)) {
				editorSetting.putLong("month_gprs_base", 0L);
				editorSetting.putLong("month_gprs_all", 0L);
				gprs_month_all = 0L;
			} else {
				long base = spSetting.getLong("month_gprs_base", 0L);
				editorSetting.putLong("month_gprs_base", gprs[2]+base);
				gprs_month_all = gprs[2]+base;
			}
			// Today's date is stored and the day counters are zeroed, so this call reports 0 for
			// the day while gprs[3] already includes what was counted in the same period.
			editorSetting.putInt("year", getCurrentTime()[0]);
			editorSetting.putInt("mouth", getCurrentTime()[1]);
			editorSetting.putInt("day", getCurrentTime()[2]);
			editorSetting.commit();
			editorTotal.putLong("gprs_send", 0L);
			editorTotal.putLong("gprs_rev", 0L);
			editorTotal.commit();
			
			gprs[2] = 0L;
		}
		
		gprs[3] = gprs_month_all;

		return gprs;
	}
	

	/**
	 * 统计 WIFI 的流量 <br>
	 * wifi[0]: 当天WIFI已上传的流量 <br>
	 * wifi[1]: 当天WIFI已下载的流量 <br>
	 * wifi[2]: 当天WIFI已使用的流量 <br>
	 * @return wifi
	 */
	public long[] getAllWifiTraffic() {
		long total_beTxbytes = 0L;
		long total_beRxbytes = 0L;
		
		long total_sended = 0L;
		long total_rev = 0L;
		
		long current_txbytes = 0L;
		long current_rxbytes = 0L;
		
		// Same scheme as getAllGprsTraffic with its own keys; the default previous reading is the
		// constructor's Wi-Fi snapshot.
		total_beTxbytes = spTotal.getLong("bewi_send", wifiBeTxBytes);
		total_beRxbytes = spTotal.getLong("bewi_rev", wifiBeRxBytes);
		total_sended = spTotal.getLong("wifi_send", 0);
		total_rev = spTotal.getLong("wifi_rev", 0);
		
		/*
		 * 减去通过GPRS的上传和下载流量，得到通过
		 * WIFI的上传和下载的流量
		 */
		current_txbytes = TrafficStats.getTotalTxBytes() - TrafficStats.getMobileTxBytes();
		current_rxbytes = TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes();
		
		// Counter-restart handling and the change arithmetic match the mobile path.
		if (current_txbytes < total_beTxbytes && current_rxbytes < total_beRxbytes) {
			editorTotal.putLong("wifi_send", total_sended + current_txbytes);
			editorTotal.putLong("wifi_rev", total_rev + current_rxbytes);
		} else {
			editorTotal.putLong("wifi_send", total_sended + (current_txbytes - total_beTxbytes));
			editorTotal.putLong("wifi_rev", total_rev + (current_rxbytes - total_beRxbytes));
		}
		wifiSpeedData = (current_txbytes + current_rxbytes) - total_beTxbytes - total_beRxbytes;
		
		editorTotal.putLong("bewi_send", current_txbytes);
		editorTotal.putLong("bewi_rev", current_rxbytes);
		editorTotal.commit();
		
		wifi[0] = spTotal.getLong("wifi_send", 0);
		wifi[1] = spTotal.getLong("wifi_rev", 0);
		wifi[2] = wifi[0] + wifi[1];
		
		long wifi_month_all = 0L;
		String nowDate = new StringBuilder().append(getCurrentTime()[0]).append(getCurrentTime()[1]).append(getCurrentTime()[2]).toString();
		// Wi-Fi keeps its own date keys, also for the rollover check below.
		String lastDate = new StringBuilder().append(spSetting.getInt("wifi_year", 2013)).append(spSetting.getInt("wifi_mouth", 4)).append(spSetting.getInt("wifi_day", 23)).toString();
		if (nowDate.equals(lastDate)) {
			/**
			 * 记录的日期与现在日期是同一天，则累加该天使用量至月流量 <br>
			 */
			wifi_month_all = spSetting.getLong("month_wifi_base", 0L);
			editorSetting.putLong("month_wifi_all", wifi_month_all + wifi[2]);
			editorSetting.commit();

		} else {

			/**
			 * 记录的日期与现在日期不是同一天 <br>
			 * 1. 判断现在时间是否大于设置的开始计算月流量日期 <br>
			 * 若时间大于设置日期则把设置值设置为初始值，同时把保存月累计流量设为0 <br>
			 * 若时间小于设置日期，则基础值累加 <br>
			 * 2. 设置当前日期为下次比较日期 <br>
			 * 3. 把记录的当天流量清空
			 */
			int settleDay = spAmount.getInt(ConfigController.SETTLE_DAY_KEY, 1);
			// A change of billing period zeroes the Wi-Fi base and month total; otherwise the
			// day's count is added to the base.
			if (settlePeriod(getCurrentTime()[0], getCurrentTime()[1], getCurrentTime()[2], settleDay) != settlePeriod(spSetting.getInt("wifi_year", 2013), spSetting.getInt("wifi_mouth", 4), spSetting.getInt("wifi_day", 23), settleDay)) {
				editorSetting.putLong("month_wifi_base", 0L);
				editorSetting.putLong("month_wifi_all", 0L);
			} else {
				long base = spSetting.getLong("month_wifi_base", 0L);
				editorSetting.putLong("month_wifi_base", base + wifi[2]);
			}

			editorSetting.putInt("wifi_year", getCurrentTime()[0]);
			editorSetting.putInt("wifi_mouth", getCurrentTime()[1]);
			editorSetting.putInt("wifi_day", getCurrentTime()[2]);
			editorSetting.commit();
			// Day counters are cleared after the date is stored, so later calls on the new day add
			// from zero and wifi[2] reports 0 for this call.
			editorTotal.putLong("wifi_send", 0L);
			editorTotal.putLong("wifi_rev", 0L);
			editorTotal.commit();
			
			wifi[2] = 0L;
		}
		
		return wifi;
		}
}
