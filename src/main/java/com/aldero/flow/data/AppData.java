/*
 * Constants for the download folder name, database paths built from the system data directory, the
 * external storage path read at class load, and the database download address.
 */
package com.aldero.flow.data;

import android.os.Environment;

public class AppData {
	public final static String DOWNAPK_FOLDER_STRING = "koohoo";
	
	public final static String DATABASE_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/";
	public final static String CURRENT_APP_PATH = DATABASE_PATH
			+ "com.dradelin.koohoo/sms.db";

	public static String sdCardDir = Environment.getExternalStorageDirectory().toString();

	/** 程序所需数据库的下载地址 **/
	public static String DATABASE_DOWNLOAD_URL = "http://download.example/flow/sms.db";
}
