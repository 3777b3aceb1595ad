/*
 * Plain data holder for one installed app's details and icon, with a selection flag that starts
 * unchecked.
 */
package com.aldero.convey.bean;

import android.graphics.drawable.Drawable;

public class AppInfoBean {
	public int appVersionCode;
	public long appSize;
	public boolean isChecked = false;
	public String appVersionName;
	public String appName;
	public long appLastUpdateTime;
	public String packageName;
	public String appSourceDir;
	public Drawable appIcon;
}
