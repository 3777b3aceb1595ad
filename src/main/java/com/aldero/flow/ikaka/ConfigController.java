/*
 * Loads and persists data-plan settings and floating-window options in two private
 * SharedPreferences files: DATA_AMOUNT_TAG holds plan total, remaining amount, settlement day,
 * window position and a first-check flag, and FLOW_OPTION holds four display booleans. The
 * constructor reads everything at once, and each setter updates memory and then commits
 * synchronously. Plan numbers live in a ConfigOption and the rest in fields here. getDataStatus
 * combines caller-supplied usage with days left from getLeftDays to pick a message.
 */
package com.aldero.flow.ikaka;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldero.util.Util;

import java.util.Calendar;
import java.util.Date;

public class ConfigController {

	public static final String DATA_AMOUNT_KEY = "da";
	public static final String DATA_LEFT_KEY = "da_left";
	public static final String SETTLE_DAY_KEY = "sd";
	public static final String X_WINDOW_KEY = "xw";
	public static final String Y_WINDOW_KEY = "yw";
	public static final String FIRST_CHECK_FLOWRATE = "fcf";
	public static final String SHARED_DATA__TAG = "sd";

	public static final String NO_PIC_MODE = "picMode";
	public static final String ON_MONITOR = "monitor";
	public static final String SHOW_FLOAT = "showFloat";
	public static final String HIDE_FLOAT_WHILE_PLAY = "hideFloatWhilePlay";

	private ConfigOption option = new ConfigOption();
	private Context ctx = null;
	private SharedPreferences sp = null;
	private SharedPreferences spFlow = null;

	/** 自身view 位置 */
	private int x = 0, y = 0;
	/** 状态 */
	private boolean isFisrtCheckFlowrate = true;
	/** 是否启用无图模式 */
	private boolean noPic = false;
	/** 是否开启监控 */
	private boolean onMonitor = true;
	/** play 时是否隐藏悬浮框 */
	private boolean hideFloatWhilePlay = true;
	/** 是否显示悬浮框 */
	private boolean showFloat = true;

	public ConfigController(Context context) {
		ctx = context;

		sp = ctx.getSharedPreferences("DATA_AMOUNT_TAG", Context.MODE_PRIVATE);
		spFlow = ctx.getSharedPreferences("FLOW_OPTION",
				Context.MODE_PRIVATE);

		loadOption();
	}

	private void loadOption() {
		option.setDataAmount(sp.getLong(DATA_AMOUNT_KEY,
				ConfigOption.DEFAULT_DATA_AMOUNT));
		option.setDataLeft(sp.getLong(DATA_LEFT_KEY,
				ConfigOption.DEFAULT_DATA_LEFT));
		option.setSettleDay(sp.getInt(SETTLE_DAY_KEY, 1));
		// Default position is screen width minus 130 and 80% of screen height, e.g. 950 and 1536
		// on a 1080 by 1920 screen.
		x = sp.getInt(X_WINDOW_KEY, Util.getScreenWidth(ctx) - 130);
		y = sp.getInt(Y_WINDOW_KEY, Util.getScreenHeight(ctx) * 80 / 100);
		isFisrtCheckFlowrate = sp.getBoolean(FIRST_CHECK_FLOWRATE, true);

		noPic = spFlow.getBoolean(NO_PIC_MODE, false);
		onMonitor = spFlow.getBoolean(ON_MONITOR, true);
		hideFloatWhilePlay = spFlow.getBoolean(HIDE_FLOAT_WHILE_PLAY, true);
		showFloat = spFlow.getBoolean(SHOW_FLOAT, true);
	}

	private void saveFirstCheckFlowrate() {
		SharedPreferences.Editor editor = sp.edit();
		// Only false is written, whatever was passed to setFisrtCheckFlowrate, so the next load
		// reads false.
		editor.putBoolean(FIRST_CHECK_FLOWRATE, false);
		editor.commit();
	}

	private void saveFlowOption() {
		SharedPreferences.Editor editor = spFlow.edit();
		editor.putBoolean(NO_PIC_MODE, isNoPic());
		editor.putBoolean(ON_MONITOR, isOnMonitor());
		editor.putBoolean(HIDE_FLOAT_WHILE_PLAY, isHideFloatWhilePlay());
		editor.putBoolean(SHOW_FLOAT, isShowFloat());
		editor.commit();
	}

	private void saveFlowrate() {
		SharedPreferences.Editor editorFlow = sp.edit();
		editorFlow.putLong(DATA_AMOUNT_KEY, option.getDataAmount());
		editorFlow.putLong(DATA_LEFT_KEY, option.getDataLeft());
		editorFlow.commit();
	}

	/**
	 * Rewrites all five plan and position keys, so any one setter also re-commits the others'
	 * current values.
	 */
	private void saveOption() {
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(DATA_AMOUNT_KEY, option.getDataAmount());
		editor.putLong(DATA_LEFT_KEY, option.getDataLeft());
		editor.putInt(SETTLE_DAY_KEY, option.getSettleDay());
		editor.putInt(X_WINDOW_KEY, x);
		editor.putInt(Y_WINDOW_KEY, y);
		editor.commit();
	}

	public long getDataAmount() {
		return option.getDataAmount();
	}

	public long getDataLeft() {
		return option.getDataLeft();
	}

	/**
	 * 获得说明状态信息
	 * 
	 * @param usedDate 已使用流量
	 * @param dataAmont 套餐总流量
	 * @return 状态说明
	 */
	public String getDataStatus(float usedDate, long dataAmont) {
		/*
		 * 剩余流量不少于总量的30%（整数计算），或剩余流量够剩余天数按日均使用
		 * 且高于总量的20%，则流量充足，否则流量不足
		 */
		String status = "";
		// A zero or negative total means no plan has been set.
		if (dataAmont <= 0)
			status = "您还没有设置套餐流量，请到设置页设置";
		else {
			int leftDays = getLeftDays();
			float total = dataAmont;// 总量
			float leftFlow = total - usedDate;// 剩余流量
			// Assumes a 30-day cycle, so days used is 30 minus days left.
			float preFlow = (usedDate / (30 - leftDays));// 对应已使用天数的日均使用流量

			// Thresholds use long integer division. With a total of 1000, using 600 leaves 400,
			// which is at least 300, so the plan is sufficient. Using 750 with 10 days left leaves
			// 250; the daily rate 750/20 = 37.5 needs 375, so it is insufficient.
			if (leftFlow >= 3 * dataAmont / 10) {
				status = "剩余流量充足，请放心使用";
			} else if (leftFlow >= leftDays * preFlow && leftFlow > 2 * dataAmont / 10) {
				status = "剩余流量充足，请放心使用";
			} else {
				status = "剩余流量不足，建议节省流量或增加套餐";
			}
		}

		return status;
	}

	/**
	 * 获取剩余天数
	 * @return 距下一个结算日的天数
	 */
	public int getLeftDays() {
		Date date = new Date();
		Calendar nowC = Calendar.getInstance();
		nowC.setTime(date);// 当前日期

		// 结算月剩余天数
		int settleDay = option.getSettleDay();
		int day = nowC.get(Calendar.DAY_OF_MONTH);
		int leftDay = 0;
		// 当前日 < 月结算日期 : 剩余天数
		if (day < settleDay)
			leftDay = settleDay - day;
		else {
			Calendar temp = Calendar.getInstance();
			temp.setTime(date);
			// Calendar is lenient by default, so month 12 rolls into January of the next year and
			// an oversized settle day rolls into the month after.
			int nextMonth = nowC.get(Calendar.MONTH) + 1;
			temp.set(Calendar.MONTH, nextMonth);
			temp.set(Calendar.DAY_OF_MONTH, settleDay);

			leftDay = temp.get(Calendar.DAY_OF_YEAR)
					- nowC.get(Calendar.DAY_OF_YEAR);
			// 跨年时补上当年的天数
			if (temp.get(Calendar.YEAR) > nowC.get(Calendar.YEAR))
				leftDay += nowC.getActualMaximum(Calendar.DAY_OF_YEAR);
		}

		return leftDay;
	}
	

	public int getSettleDay() {
		return option.getSettleDay();
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public boolean isFisrtCheckFlowrate() {
		return isFisrtCheckFlowrate;
	}

	public boolean isHideFloatWhilePlay() {
		return hideFloatWhilePlay;
	}

	public boolean isNoPic() {
		return noPic;
	}

	public boolean isOnMonitor() {
		return onMonitor;
	}

	public boolean isShowFloat() {
		return showFloat;
	}

	public boolean setDataAmount(long dataAmount) {
		// Negative values are rejected with false and nothing is saved.
		if (dataAmount >= 0) {
			option.setDataAmount(dataAmount);
			saveOption();
			return true;
		} else
			return false;
	}

	public boolean setDataLeft(long dataLeft) {
		if (dataLeft >= 0) {
			option.setDataLeft(dataLeft);
			saveOption();
			return true;
		} else
			return false;
	}

	public void setFisrtCheckFlowrate(boolean isFisrtCheckFlowrate) {
		this.isFisrtCheckFlowrate = isFisrtCheckFlowrate;

		saveFirstCheckFlowrate();
	}

	public boolean setFlowrateData(long dataAmount, long dataLeft) {
		// Requires a positive total and a remaining amount from 0 up to the total; only these two
		// keys are written.
		if (dataAmount > 0 && dataLeft >= 0 && dataAmount >= dataLeft) {
			option.setDataAmount(dataAmount);
			option.setDataLeft(dataLeft);

			saveFlowrate();
			return true;
		} else
			return false;
	}

	public void setHideFloatWhilePlay(boolean hideFloatWhilePlay) {
		this.hideFloatWhilePlay = hideFloatWhilePlay;

		saveFlowOption();
	}

	public void setNoPic(boolean noPic) {
		this.noPic = noPic;

		saveFlowOption();
	}

	public void setOnMonitor(boolean onMonitor) {
		this.onMonitor = onMonitor;

		saveFlowOption();
	}

	public boolean setSettleDay(int d) {
		// Accepts 0 through 31; a settle day of 0 never exceeds the day of month, so getLeftDays
		// always takes the next-month branch.
		if (d >= 0 && d <= 31) {
			option.setSettleDay(d);
			saveOption();
			return true;
		} else
			return false;
	}

	public void setShowFloat(boolean showFloat) {
		this.showFloat = showFloat;

		saveFlowOption();
	}

	/**
	 * FloatView calls this on every drag step, and each call commits all of saveOption's keys.
	 */
	public void setX(int x) {
		this.x = x;

		saveOption();
	}

	public void setY(int y) {
		this.y = y;

		saveOption();
	}
}
