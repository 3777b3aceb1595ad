/*
 * Looks up the package files of installed apps through PackageManager and launches the system
 * installer for a received apk file. Every method uses the context given at construction.
 */
package com.aldero.convey.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * Package files of installed apps (to share them) and the installer for a received apk.
 */
public class ApkUtil {

	private Context mContext;

	public ApkUtil(Context context) {
		mContext = context;
	}

	/** 已安装且安装包可读 */
	public boolean isApkAvailable(String packageName) {
		String path = getApkFilePath(packageName);
		// canRead rules out a package path that exists but cannot be opened, so only a file this
		// process can read counts as available.
		return path != null && new File(path).canRead();
	}

	/** 已安装应用的安装包路径,未安装时返回null */
	public String getApkFilePath(String packageName) {
		try {
			ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(packageName, 0);
			// sourceDir is the path of the installed app's base package file.
			return info.sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Opens the package installer for apkPath; NEW_TASK because it is called from the file
	 * receiving thread with a non-activity context.
	 */
	public void installApkIntent(String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The file scheme together with the package-archive MIME type routes the view intent to
		// the package installer.
		intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
