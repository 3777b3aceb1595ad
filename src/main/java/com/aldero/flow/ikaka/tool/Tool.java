/*
 * Static helpers for the traffic code: day and billing-period comparisons, decimal rounding,
 * human-readable byte sizes and durations, and days remaining until a monthly reset day.
 */
package com.aldero.flow.ikaka.tool;

import android.annotation.SuppressLint;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("DefaultLocale") 
public class Tool {
	
	/** 一天的毫秒数	 */
	public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
	
	/**
	 * Compares year, month and day in the default time zone, so two instants an hour apart across
	 * midnight count as different days.
	 */
	public static boolean isSameDay(final long date1, final long date2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(date1);
		
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(date2);
		
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
				&& c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
	}
	
	public static boolean isSameMonth(final long date1, final long date2){
		return isSameMonth(date1, date2, 1);
	}
	
	/**
	 * Treats a billing period as starting on limitDay, capped at the month's length, with date1
	 * swapped to be the later time. With limitDay 15, Mar 10 and Mar 20 fall in different periods,
	 * while Mar 20 and Apr 10 share one. With limitDay 1 this reduces to same calendar month, and
	 * a gap of two or more months is always false.
	 */
	public static boolean isSameMonth(long date1, long date2, final int limitDay){
		boolean sameMonth = true;
		if(date1 <= date2){
			long tmp = date1;
			date1 = date2;
			date2 = tmp;
		}
		//c1为较早的时间，c2为较晚的时间
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c1.setTimeInMillis(date2);
		c2.setTimeInMillis(date1);
		int monthDiff = (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 12
				+ c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
		int dayOfMonth1 = c1.get(Calendar.DAY_OF_MONTH);
		int dayOfMonth2 = c2.get(Calendar.DAY_OF_MONTH);
		if(monthDiff == 0){
			if( dayOfMonth1 == dayOfMonth2){
				//同一天
				sameMonth = true;
			}else{
				int maxMonthDay1 = c2.getActualMaximum(Calendar.DAY_OF_MONTH);
				int toLimit1 = maxMonthDay1 < limitDay ? maxMonthDay1 : limitDay; 
				sameMonth = dayOfMonth2 < toLimit1;
				sameMonth |= dayOfMonth1 >= toLimit1;
			}
		}else if(1 == monthDiff){
			int maxMonthDay1 = c1.getActualMaximum(Calendar.DAY_OF_MONTH);
			int toLimit1 = maxMonthDay1 < limitDay ? maxMonthDay1 : limitDay; 
			int maxMonthDay2 = c2.getActualMaximum(Calendar.DAY_OF_MONTH);
			int toLimit2 = maxMonthDay2 < limitDay ? maxMonthDay2 : limitDay;
			sameMonth = dayOfMonth1 >= toLimit1 && dayOfMonth2 < toLimit2; 
		}else{
			sameMonth = false;
		}
		return sameMonth;
	}
 
	 /** 
	  * 提供精确的小数位四舍五入处理。 
	  * @param v 需要四舍五入的数字 
	  * @param scale 小数点后保留几位 
	  * @return 四舍五入后的结果 
	  */
	public static float round(final float v,final int scale) {
		if (scale >= 0) {
			// Going through Float.toString keeps the short decimal form instead of the binary
			// expansion, so round(2.345f, 2) gives 2.35 with HALF_UP; a negative scale returns 0.
			return new BigDecimal(Float.toString(v)).divide(new BigDecimal("1"), scale, BigDecimal.ROUND_HALF_UP).floatValue();
		} else {
			return 0;
		}
	}
	
	public static String toSmartString(final float value){
		return toSmartString(value, null);
	}
	
	public static String toSmartString(final float value,final String suffix){
		StringBuilder smartString = new StringBuilder();
		// Thresholds are powers of 1024, so 1536 becomes "1.50 KB". String.format uses the default
		// locale, so the separator may be a comma.
		if(value >= 1073741824.00f){
			smartString.append(String.format("%.2f GB", value / 1073741824.00f));
		}else if(value >= 1048576.00f){ // > 1M
			smartString.append(String.format("%.2f MB", value / 1048576.00f));
		}else if(value >= 1024.00f){ // > 1K
			smartString.append(String.format("%.2f KB", value / 1024.00f));
		}else{
			smartString.append(String.format("%.2f B", value));
		}
		if(suffix != null){ 
			smartString.append(suffix);
		}
		return smartString.toString();
	}
	
	public static String toSmartString(final int value){
		return toSmartString(value, null);
	}
	
	public static String toSmartString(final int value,final String suffix){
		return toSmartString((float)value, suffix);
	}
	
	/**
	 * Splits seconds into days, hours, minutes and seconds, dropping only the leading zero units:
	 * 3725 gives 1时2分5秒, and 3605 gives 1时0分5秒.
	 */
	public static String toSmartTime(final int time){
		StringBuilder ret = new StringBuilder();
		int day = time / (24 * 60 * 60);
		int dayleft = time % (24 * 60 * 60);
		int hour = dayleft / (60 * 60);
		int hourleft = dayleft % (60 * 60);
		int minute = hourleft / 60;
		int second = hourleft % 60;
		if (day > 0) {
			ret.append(day).append("天").append(hour).append("时").append(minute).append("分").append(second).append("秒");
		} else if (hour > 0) {
			ret.append(hour).append("时").append(minute).append("分").append(second).append("秒");
		} else if (minute > 0) {
			ret.append(minute).append("分").append(second).append("秒");
		} else {
			ret.append(second).append("秒");
		}
		return ret.toString();
	}
	
	/**
	 * rest is the reset day. Up to and including that day, the result is a plain difference,
	 * capped at the month length: on the 10th with rest 15 it is 5. Later in the month, it counts
	 * to the reset day of the next month, keeping the time of day, so Jan 20 with rest 15 gives
	 * 26. Rounding to whole days absorbs a daylight-saving hour.
	 */
	public int getLeftDays(final int rest){
		Date now = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(now);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if(day <= rest){//情况日小于开始统计日
			int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			int endDay = maxDay < rest ? maxDay : rest; 
			return endDay - day;
		}else{//情况日大于开始统计日，到下个月的
			Calendar next = Calendar.getInstance();
			next.setTime(now);
			next.set(Calendar.DAY_OF_MONTH, 1);
			next.add(Calendar.MONTH, 1);
			int nextMaxDay = next.getActualMaximum(Calendar.DAY_OF_MONTH);
			next.set(Calendar.DAY_OF_MONTH, nextMaxDay < rest ? nextMaxDay : rest);
			return (int) Math.round((next.getTimeInMillis() - calendar.getTimeInMillis()) / (double) MILLIS_PER_DAY);
		}
	}
}
