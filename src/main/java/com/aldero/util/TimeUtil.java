package com.aldero.util;

import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
	
	/** 判断时间差是否达到指定天数（oldTime 为自1970年起的秒数） */
	public static boolean diffTime(int oldTime, int iDays) {
		
		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		int nowTime = (int) (date.getTime() / 1000);
		
		// Integer division truncates to whole days. Example: a difference of 172800 gives 2;
		// 172799 gives 1.
		int iDiff = (nowTime - oldTime)/(60 * 60 * 24);	//秒为单位的
		if (iDiff >=  iDays) {
			return true;
		} else {
			return false;
		}
	};
	
	//同上 只是这个判断条件为 3天
	public static boolean timeCheckGameIsStor(int costTime){
		Calendar calendar = Calendar.getInstance();
		int nowTime = (int) (calendar.getTime().getTime() / 1000);
		
		// True only when the difference reaches 259200, which is three full days.
		int diffDate = (nowTime - costTime)/(60 * 60 * 24 * 3);	//秒为单位的
		if (diffDate >  0) {
			return true;
		} else {
			return false;
		}
	}
	
	//比较当前时间和上次更新时间是否超过了 传入的毫秒数
	public static boolean timeDifferent(Long lastTime,int DifferentVal){
		Date date = Calendar.getInstance().getTime();
		boolean isDifferent = false;
		// A null lastTime gives false. The comparison is strict, e.g. lastTime 5000 ms ago with
		// DifferentVal 5000 is false.
		if(lastTime != null && date != null){
			if(date.getTime() - lastTime > DifferentVal){
				isDifferent = true;
			}
		}
		
		return isDifferent;
	}
	
	//这个函数返回是否要更新
	//保存的时间是0 返回true
	//否则，比较保存的日期和当前日期的年、月、日，保存的任一项较小（已过了一天）就返回true
	public static boolean timeUpdate(Long beUdateTime){
		boolean bUpdate = false;
		
		// 0 means no time was saved, so an update is always due.
		if(beUdateTime != null && beUdateTime == 0){
			bUpdate = true;
		}else if(beUdateTime != null){
			Calendar calendar = Calendar.getInstance();
			Date date = calendar.getTime();
			Date costDate = new Date(beUdateTime);
		
			// Each field is compared on its own: any later calendar day has a greater year, month
			// or day of month than the saved one.
			if(beUdateTime != null && date != null
				&& ( costDate.getYear()<date.getYear()
					|| costDate.getMonth() <date.getMonth()
					||costDate.getDate()<date.getDate() )){
				bUpdate = true;
			}
		}
		 
		return bUpdate;
	}
}
