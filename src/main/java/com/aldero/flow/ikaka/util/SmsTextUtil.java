/*
 * Parses an operator's data-balance SMS into remaining and total mobile data and broadcasts both
 * in bytes. saveInterceptContent is the entry point: it records the sender and text, loads the
 * rule settings from the "log" preferences, and picks one of two parsers by keyword.
 * defaultIntercept handles a single remaining amount, and intercept handles a total-and-used pair.
 * Both run getMsg and then getFlow to pull out an amount with its unit, convert it to MB and call
 * sendBroadcast. The static preferences and editor are created by the first entry call, and both
 * parsers use them.
 */
package com.aldero.flow.ikaka.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.aldero.util.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsTextUtil {

	/**
	 * Sent as the "code" extra; both parsers pass this value.
	 */
	public static final int SET_FLOWRATE_DATA_LEFT = 5;
	/**
	 * Created lazily by saveInterceptContent and shared by every later call; defaultIntercept
	 * reads "total_gprs" from it and intercept writes that key through editorLog.
	 */
	private static SharedPreferences spLog = null;
	private static SharedPreferences.Editor editorLog = null;
	private static String interceptContent = null;
	/**
	 * Last remaining amount in MB. In defaultIntercept, an amount with none of the K, M or G units
	 * matches no branch, so the previous value is broadcast again.
	 */
	private static float leftFlowrate = 0;
	/* 抓包规则,0:自定义, 1:默认 */
	private static int isDefault = 0;
	/**
	 * Custom keywords, reloaded from preferences on each entry call; an empty or null keyLeft lets
	 * the total/used pair apply.
	 */
	private static String keyLeft = null;
	private static String keyTotal = null;
	private static String keyUsed = null;

	/* 默认拦截 */
	private static void defaultIntercept(Context context, String str,
			String KEY) {
		// Parsing starts at the first occurrence of KEY. If KEY is missing, start is -1 and
		// substring throws, and the catch below ends the call with nothing broadcast.
		int start = str.indexOf(KEY);
		int end = str.length();

		try {
			// The final character of the message is left out of the parsed text.
			String smsText = str.substring(start, end - 1);
			String msg = getMsg(smsText);
			interceptContent = getFlow(msg);

			if (interceptContent != null && !interceptContent.equals("")) {
				// Converts to MB. For "123.5MB" the value 123.5 is kept as is, and the broadcast
				// sends 129,499,136 bytes left.
				if (msg.contains("KB") || msg.contains("K")) {
					leftFlowrate = Float.parseFloat(interceptContent) / 1024;
				} else if (msg.contains("MB") || msg.contains("M")) {
					leftFlowrate = Float.parseFloat(interceptContent);
				} else if (msg.contains("GB") || msg.contains("G")) {
					leftFlowrate = Float.parseFloat(interceptContent) * 1024;
				}

				// The total comes from the stored "total_gprs" in whole MB, 30 by default, which
				// gives 31,457,280 bytes.
				sendBroadcast(context, SET_FLOWRATE_DATA_LEFT, (long) (leftFlowrate * 1024 * 1024), spLog.getInt("total_gprs", 30) * 1024L * 1024);
				Log.e("SMS", "截取成功, 截取内容为 : " + leftFlowrate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 取得流量值 */
	public static String getFlow(String str) {
		String flow = "";
		// 取数字
		String regEx = "[0-9\\.]{1,9}";
		// Returns the first run of one to nine digits or dots, e.g. "123.5" from "123.5MB", or an
		// empty string when there is none; the result is never null.
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		if (m.find()) {
			flow = m.group();

		}
		return flow;
	}

	/* 取出能代表流量的字符串 */
	public static String getMsg(String str) {
		String msg = "";
		// Matches one to nine digits or dots followed by one or two characters from the set K, B,
		// M, G and |, so "500MB" and "800K" both match; returns the first match or an empty
		// string.
		String regEx = "[0-9\\.]{1,9}[KB|MB|GB]{1,2}";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		if (m.find()) {
			msg = m.group();
		}
		return msg;

	}

	/* 截取短信中的流量信息 */
	private static void intercept(Context context, String str, String KEY,
			String KEY2) {
		// The total is read between the first KEY and the first KEY2, and the used amount from
		// KEY2 to the end of the text less its last character. If either key is missing or KEY2
		// comes before KEY, substring throws and the catch ends the call without a broadcast.
		int start = str.indexOf(KEY);
		int middle = str.indexOf(KEY2);
		int end = str.length();

		try {
			String totalSubstring = str.substring(start, middle);
			String usedSubstring = str.substring(middle, end - 1);

			totalSubstring = getMsg(totalSubstring);
			String totalFlow = getFlow(totalSubstring);
			float gprsTotal = 0, gprsUsed = 0;
			// The used amount is parsed only once a total was found. With "总流量500MB，已使用120.5MB。"
			// the total is 500 and used is 120.5, so 379.5 MB left is sent as 397,934,592 bytes
			// against 524,288,000.
			if (totalFlow != null && !totalFlow.equals("")) {
				if (totalSubstring.contains("KB") || totalSubstring.contains("K")) {
					gprsTotal = Float.parseFloat(totalFlow) / 1024;
				} else if (totalSubstring.contains("MB") || totalSubstring.contains("M")) {
					gprsTotal = Float.parseFloat(totalFlow);
				} else if (totalSubstring.contains("GB") || totalSubstring.contains("G")) {
					gprsTotal = Float.parseFloat(totalFlow) * 1024;
				}

					usedSubstring = getMsg(usedSubstring);
					String usedFlow = getFlow(usedSubstring);
					if (usedFlow != null && !usedFlow.equals("")) {
						if (usedSubstring.contains("KB") || usedSubstring.contains("K")) {
							gprsUsed = Float.parseFloat(usedFlow) / 1024;
						} else if (usedSubstring.contains("MB") || usedSubstring.contains("M")) {
							gprsUsed = Float.parseFloat(usedFlow);
						} else if (usedSubstring.contains("GB") || usedSubstring.contains("G")) {
							gprsUsed = Float.parseFloat(usedFlow) * 1024;
						}

						leftFlowrate = gprsTotal - gprsUsed;
						sendBroadcast(context, SET_FLOWRATE_DATA_LEFT, (long) (leftFlowrate * 1024 * 1024), (long) (gprsTotal * 1024 * 1024));
						// The total is stored as whole MB under "total_gprs", so a later
						// remaining-only message can send it as its total.
						editorLog.putInt("total_gprs", (int) gprsTotal);
						editorLog.commit();
						Log.e("SMS", "截取成功, 截取内容为 : " + leftFlowrate);

					}
				

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 指令入口 */
	public static void saveInterceptContent(Context context, String phoneFrom,
			String content) {
		/**
		 * 初始化spLog
		 */
		if (spLog == null) {
			spLog = context.getApplicationContext().getSharedPreferences("log",
					Context.MODE_PRIVATE);
			// Created once; later calls reuse this same editor for every commit.
			editorLog = spLog.edit();
		}
		// The sender and full text are committed before parsing, so they are kept even when no
		// amount is found.
		editorLog.putString("sms_from", phoneFrom);
		editorLog.putString("sms_content", content);
		editorLog.commit();
		// The default rules apply when "isDefault" was never stored, because the fallback is 1.
		isDefault = spLog.getInt("isDefault", 1);
		keyLeft = spLog.getString("keyLeft", null);
		keyTotal = spLog.getString("keyTotal", null);
		keyUsed = spLog.getString("keyUsed", null);

		if (isDefault == 1) {
			Log.e("SMS", "--------------- is Default");
			// The remaining keyword wins when a text holds both forms; the total/used form needs
			// both of its keywords.
			if (content.contains("剩余")) {
				SmsTextUtil.defaultIntercept(context, content, "剩余");
			} else if (content.contains("总流量") && content.contains("已使用")) {
				SmsTextUtil.intercept(context, content, "总流量", "已使用");
			}
		} else {
			Log.e("SMS", "--------------- not Default");
			// Custom rules keep the same order: a non-empty keyLeft is tried first, and nothing is
			// parsed when neither custom rule is set.
			if (keyLeft != null && !keyLeft.equals("")) {
				SmsTextUtil.defaultIntercept(context, content, keyLeft);
			} else if (keyTotal != null && !keyTotal.equals("")
					&& keyUsed != null && !keyUsed.equals("")) {
				SmsTextUtil.intercept(context, content, keyTotal, keyUsed);
			}
		}

	}
	
	private static void showTip(Context context, String msg) {
		// Shows msg as a long system toast.
		ToastUtil.showTips(context, msg);
		
	}
	
	/**
	 * Action "com.aldero.show.window" carries code, left and total. Left and total are in bytes.
	 */
	private static void sendBroadcast(Context context, int code, long left, long total) {
		Intent intent = new Intent("com.aldero.show.window");
		intent.putExtra("code", code);
		intent.putExtra("left", left);
		intent.putExtra("total", total);
		// The intent names only an action, so any receiver registered for that action gets it.
		context.sendBroadcast(intent);
		Logger.getInstance().d("SMSTextUtil", "------------------------- send broadcast");
	}

}
