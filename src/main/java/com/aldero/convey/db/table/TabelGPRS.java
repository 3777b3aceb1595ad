/*
 * Table and column names for data-traffic figures, plus SQL to create and drop the table. The
 * create statement makes left a varchar(10) and the other three columns integers.
 */
package com.aldero.convey.db.table;

public class TabelGPRS {
	
	public static final String TABLE_NAME="t_gprs";
	public static final String TOTAL="total";
	public static final String LEFT="left";
	public static final String DAY_USED="day_used";
	public static final String MONTH_USED="month_used";
	
	
	public static String sql="";
	/**
	 * 创建表
	 */
	public static final String CREATE_TABLE="create table  if not exists " +TABLE_NAME+
								" (" +TOTAL +" integer"+","+LEFT+" varchar(10)"+","+DAY_USED+" integer"+","+MONTH_USED+" integer" +")";
	/**
	 * 删除表
	 */
	public static final String DROP_TABLE=" DROP TABLE IF EXISTS "+TABLE_NAME;
}
