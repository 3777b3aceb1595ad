/*
 * Keeps the known transfer peers in one table through static helpers. inserUser replaces any row
 * with the same IP, the lookups return one column of the first row for an IP, and queryUserAll
 * turns every row into a UserBean.
 */
package com.aldero.convey.db.manager;

import android.content.ContentValues;
import android.database.Cursor;

import com.aldero.convey.bean.UserBean;
import com.aldero.convey.db.DBUserManager;
import com.aldero.convey.db.table.UserTable;

import java.util.ArrayList;

/**
 * The peer devices of the Wi-Fi transfer (table tb_user), one row per IP. DBUserManager.init must
 * have run (PageConvey does it).
 */
public class UserManager {

	public static void deleteAllUser() {
		// Null selection and arguments are passed, so the delete has no filter.
		DBUserManager.delete(UserTable.TABLE_NAME, null, null);
	}

	public static void deleteUserByIP(String ip) {
		DBUserManager.delete(UserTable.TABLE_NAME, UserTable.IP + "=?", new String[] { ip });
	}

	public static String getUserNickNameByIp(String ip) {
		return getColumnByIp(ip, UserTable.NICKNAME);
	}

	public static String getUserModelByIp(String ip) {
		return getColumnByIp(ip, UserTable.MODEL);
	}

	/** 没有该IP的用户时返回null */
	private static String getColumnByIp(String ip, String column) {
		String value = null;
		// The column name is the whole projection, so index 0 is that column.
		Cursor cursor = DBUserManager.query(UserTable.TABLE_NAME, new String[] { column },
				UserTable.IP + "=?", new String[] { ip }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				value = cursor.getString(0);
			}
			cursor.close();
		}
		return value;
	}

	/** 插入用户,同一IP已有的记录被替换 */
	public static void inserUser(String ip, String driveMac, String nickname, String model) {
		// Deleting first keeps one row per IP, whatever constraints the table has.
		deleteUserByIP(ip);
		ContentValues values = new ContentValues();
		values.put(UserTable.IP, ip);
		values.put(UserTable.DRIVE_MAC, driveMac);
		values.put(UserTable.NICKNAME, nickname);
		values.put(UserTable.MODEL, model);
		DBUserManager.insert(UserTable.TABLE_NAME, null, values);
	}

	/** 所有用户(UserBean) */
	public static ArrayList queryUserAll() {
		ArrayList users = new ArrayList();
		Cursor cursor = DBUserManager.query(UserTable.TABLE_NAME, new String[] { UserTable.IP,
				UserTable.DRIVE_MAC, UserTable.NICKNAME, UserTable.MODEL }, null, null, null);
		// A null cursor gives an empty list, never null.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				UserBean bean = new UserBean();
				bean.ip = cursor.getString(0);
				bean.driveMac = cursor.getString(1);
				bean.nickname = cursor.getString(2);
				bean.model = cursor.getString(3);
				users.add(bean);
			}
			cursor.close();
		}
		return users;
	}
}
