/*
 * Scans one folder for package files, turns each one the package manager can parse into an
 * AppInfoBean with label, icon, version, size and date, and appends it to the caller's list. After
 * the scan it can post a completion code through ActivityUtil, so the code arrives on the main
 * thread once the list is filled.
 */
package com.aldero.convey.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.aldero.convey.bean.AppInfoBean;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads the apk files of a folder into AppInfoBeans (runs on a worker thread).
 */
public class FolderUtil {

	private Context mContext;

	private ActivityUtil mActivityUtil;

	private int mWhat;

	/**
	 * @param what the code sent through activityUtil when the folder has been read
	 */
	public FolderUtil(Context context, ActivityUtil activityUtil, int what) {
		mContext = context;
		mActivityUtil = activityUtil;
		mWhat = what;
	}

	/**
	 * Adds an AppInfoBean for every readable package file in dir whose name ends with suffix, then
	 * sends the code when notify is true.
	 */
	public void readFolder(String dir, String suffix, ArrayList appList, boolean notify) {
		// A missing or unreadable folder gives null, which skips the scan but still sends the code
		// when notify is set.
		File[] files = new File(dir).listFiles();
		if (files != null) {
			PackageManager pm = mContext.getPackageManager();
			for (File file : files) {
				// Only the file name is lowercased, so suffix must be given in lower case, e.g.
				// ".apk" matches "Game.APK".
				if (!file.isFile() || !file.getName().toLowerCase().endsWith(suffix)) {
					continue;
				}
				String path = file.getAbsolutePath();
				PackageInfo packageInfo = pm.getPackageArchiveInfo(path, 0);
				// Files the package manager cannot parse are skipped instead of failing the scan.
				if (packageInfo == null) {
					continue;
				}
				ApplicationInfo appInfo = packageInfo.applicationInfo;
				// 需要设置路径才能读取安装包的名称和图标
				appInfo.sourceDir = path;
				appInfo.publicSourceDir = path;
				AppInfoBean bean = new AppInfoBean();
				bean.appName = pm.getApplicationLabel(appInfo).toString();
				bean.packageName = packageInfo.packageName;
				bean.appVersionName = packageInfo.versionName;
				bean.appVersionCode = packageInfo.versionCode;
				bean.appIcon = pm.getApplicationIcon(appInfo);
				bean.appSize = file.length();
				bean.appLastUpdateTime = file.lastModified();
				bean.appSourceDir = path;
				appList.add(bean);
			}
		}
		// With notify, callers can scan several folders into one list and send the code only after
		// the last one.
		if (notify) {
			mActivityUtil.sendMessage(mWhat);
		}
	}
}
