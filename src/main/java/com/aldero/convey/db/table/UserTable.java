/*
 * Column names and create/drop SQL for the table of known peers, one row per remote user. Rows
 * hold ip, drive_mac, nickname and model, all stored as TEXT.
 */
package com.aldero.convey.db.table;

public class UserTable {

	public static final String TABLE_NAME ="tb_user";
	
	public static final String IP="ip";	//发送方用户的ip
	public static final String DRIVE_MAC="drive_mac";  
	public static final String NICKNAME="nickname";		//对方的昵称
	public static final String MODEL="model";			//对方的手机型号
	
	/**
	 * 创建表
	 */
	public static final String CREATE_TABLE="create table  if not exists " +TABLE_NAME+
								" (" +IP +" TEXT"+","+DRIVE_MAC+" TEXT"+","+NICKNAME+" TEXT"+","+MODEL+" TEXT" +")";
	/**
	 * 删除表
	 */
	public static final String DROP_TABLE=" DROP TABLE IF EXISTS "+TABLE_NAME;
}
