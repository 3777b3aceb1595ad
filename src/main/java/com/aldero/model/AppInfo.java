/*
 * Serializable holder for an installed app's label, icon, launch intent, package name and version
 * number, filled through setters. Two instances count as equal when their package names match.
 */
package com.aldero.model;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class AppInfo extends BaseObject{

	private static final long serialVersionUID = 1L;
	
	private String appLabel = null; //应用程序app的名称
	private Drawable appIcon = null; //应用程序app的图标
	private Intent intent = null; //意图
	private String pkgName = null; //应用包名
	private int curVersion = 0;//应用版本号
	
	public AppInfo() {
		super();
	}
	
	/**
	 * Equality rests only on the package name. The argument's getPkgName is called first, so that
	 * object's package name must be non-null.
	 */
	@Override
	public boolean equals(Object object) {
		if (object instanceof AppInfo){
			if (((AppInfo)object).getPkgName().equals(getPkgName())){
				return true;
			}
		}
		return false;
	}
	public Drawable getAppIcon() {
		return appIcon;
	}
	public String getAppLabel() {
		return appLabel;
	}
	public int getCurVersion() {
		return curVersion;
	}
	public Intent getIntent() {
		return intent;
	}
	public String getPkgName() {
		return pkgName;
	}
	/**
	 * Every instance hashes to 0, which stays consistent with the package-name equality.
	 */
	@Override
	public int hashCode() {
		return 0;
	}
	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}
	public void setAppLabel(String appLabel) {
		this.appLabel = appLabel;
	}
	public void setCurVersion(int curVersion) {
		this.curVersion = curVersion;
	}
	public void setIntent(Intent intent) {
		this.intent = intent;
	}
	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	@Override
	public String toString() {
		return null;
	}

}
