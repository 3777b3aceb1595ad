/*
 * Keeps one shared, lazily created LocalUser with the signed-in user's identity, device details,
 * app version and update fields, counters and notification settings. Only four identity strings
 * and an is_login flag outlive the process: saveLocalUser and setLoginState write them to the
 * application preferences, and initLocalUser copies the strings back into the shared instance when
 * isLogin holds. cleanLocalUser and loginOut run release and blank the stored strings, which is
 * enough to make isLogin false. getUserMyself turns the in-memory id, nickname and icon into a
 * User that is cached and registered with UserManager.
 */
package com.aldero.model;

import android.content.Context;
import android.text.TextUtils;

import com.aldero.constants.AlderoApplication;
import com.aldero.manager.UserManager;
import com.aldero.util.Logger;
import com.aldero.util.Tool;

import java.util.ArrayList;

/**
 * 系统的角色
 * 
 */
public class LocalUser extends BaseObject {
	/**
	 * Shared instance handed out by getIns, which creates it on first use; setUser may replace it,
	 * after which every caller sees the new object.
	 */
	private static LocalUser localuser = null;
	private int screenWidthPX = 0;
	private int screenHeightPX = 0;
	private String model = "";
	private String otherGame = "";
	private String mac = "";
	private String IMSI = "";
	/** 配置信息 */
	private int sdk = 0;
	private String strIMEI = "";
	/** 我的ID */
	private String strID = "";
	private byte haveSD = 1;
	/**
	 * Stays -1 until setVersion runs and returns to -1 after release; getCustomApkName puts this
	 * number into the file name.
	 */
	private int version = -1;
	private String versionName = "";
	private int currentVersion = -1;
	private int isMustUpdate = 0;
	private String urlUpdater = "";
	private String logoUrl = "";
	private String UpdateInfo = "";
	private String searchWords = null;
	private boolean isWifiDownNotify = true;
	private boolean isDeleteDownedFile = true;
	private boolean isSMSNotify = true;

	/**
	 * Created lazily by getNearLists and set back to null by release, so read it through
	 * getNearLists rather than directly.
	 */
	private ArrayList nearPeople = null;
	private String nickName = "";
	private String password;
	// 用户ID
	private String userID = "";
	private User user = null;
	private ArrayList searchGames = null;
	private ArrayList searchUsers = null;

	private String iconUrl = "";
	private int xianhua = 0;
	private int fensi = 0;
	private int sixin = 0;
	private int liuyan = 0;


	private LocalUser() {

	}


	/**
	 * Runs release on the shared instance and writes empty strings for the four stored identity
	 * keys. The is_login flag is left as it is, yet isLogin then returns false because the stored
	 * user id is empty.
	 */
	public static void cleanLocalUser() {
		getIns().release();
		((AlderoApplication) AlderoApplication.getContext()).getAppPreferences().edit()
				.putString("current_user_id", "")
				.putString("current_user_name", "")
				.putString("current_user_userid", "")
				.putString("current_user_iconurl", "").commit();
	}

	public static LocalUser getIns() {
		if (localuser == null) {

			localuser = new LocalUser();
		}
		return localuser;
	}

	/**
	 * Does nothing unless isLogin holds; then restores userID, nickName, strID and iconUrl from
	 * the keys saveLocalUser wrote, each falling back to an empty string when its key is absent.
	 */
	public static void initLocalUser() {
		if (isLogin()) {
			LocalUser u = getIns();
			u.setUserID(((AlderoApplication) AlderoApplication.getContext()).getAppPreferences()
					.getString("current_user_userid", ""));

			u.setNickName(((AlderoApplication) AlderoApplication.getContext()).getAppPreferences()
					.getString("current_user_name", ""));

			u.setStrID(((AlderoApplication) AlderoApplication.getContext()).getAppPreferences()
					.getString("current_user_id", ""));

			u.setIconUrl(((AlderoApplication) AlderoApplication.getContext()).getAppPreferences()
					.getString("current_user_iconurl", ""));


			Logger.getInstance().w("aaaa", "====aaa===" + u);
		}
	}

	/**
	 * True only when is_login was stored as true and current_user_userid is non-empty; a true flag
	 * with the empty id left by cleanLocalUser gives false.
	 */
	public static boolean isLogin() {
		return ((AlderoApplication) AlderoApplication.getContext()).getAppPreferences()
				.getBoolean(
				"is_login", false)
				&& !TextUtils.isEmpty(((AlderoApplication) AlderoApplication.getContext())
						.getAppPreferences().getString(
						"current_user_userid", ""));
	}


	/**
	 * Writes strID, nickName, userID and iconUrl of the shared instance under the keys
	 * initLocalUser reads, committing synchronously. It does not touch is_login, so
	 * setLoginState(true) is also needed before isLogin passes.
	 */
	public static void saveLocalUser() {
		((AlderoApplication) AlderoApplication.getContext()).getAppPreferences().edit()
				.putString("current_user_id", getIns().getID())
				.putString("current_user_name", getIns().getNickName())
				.putString("current_user_userid", getIns().getUserID())
				.putString("current_user_iconurl", getIns().getIconUrl()).commit();
	}

	public static void setLoginState(boolean state) {
		((AlderoApplication) AlderoApplication.getContext()).getAppPreferences().edit()
				.putBoolean("is_login", state).commit();
	}


	public static void setUser(LocalUser user) {
		localuser = user;
	}

	/**
	 * Goes through getNearLists so the list exists before the add; a user already present by
	 * User's equals is not added twice.
	 */
	public void addNearPeople(User user) {
		if (!getNearLists().contains(user)) {
			nearPeople.add(user);
		}
	}

	@Override
	public boolean equals(Object o) {
		return false;
	}

	public int getCurrentVersion() {

		return currentVersion;

	}


	/**
	 * Example: version 12 gives CoolHu12.apk, and a version never set gives CoolHu-1.apk.
	 */
	public String getCustomApkName() {
		return "CoolHu" + version + ".apk";

	}


	public String getCustomApkName2() {
		return "CoolHu" + currentVersion + ".apk";
	}


	public int getFensiNum() {
		return fensi;
	}

	public byte getHaveSD() {
		return haveSD;
	}


	public String getID() {
		return strID;
	}
	

	public String getIconUrl() {
		return iconUrl;
	}

	public String getIMSI() {
		return IMSI;
	}

	public int getIsMustUpdate() {
		return isMustUpdate;
	}


	

	public int getLiuYanNum() {
		return liuyan;
	}

	/**
	 * Stored raw by setLogoUrl and passed through Tool.getStandarUri on every read.
	 */
	public String getLogoUrl() {
		return Tool.getStandarUri(logoUrl);
	}

	public String getMac() {
		return mac;
	}

	public String getModel() {
		return model;
	}

	public ArrayList getNearLists() {
		if (nearPeople == null) {
			nearPeople = new ArrayList();
		}
		return nearPeople;
	}



	

	public String getNickName() {
		return nickName;
	}

	public String getOtherGame() {
		return otherGame;
	}

	public String getPassword() {
		return password;
	}

	public int getScreenHeightPX() {
		return screenHeightPX;
	}


	public int getScreenWidthPX() {
		return screenWidthPX;
	}

	public int getSdk() {
		return sdk;
	}

	public ArrayList getSearchGames() {
		if (searchGames == null) {
			searchGames = new ArrayList();
		}
		return searchGames;
	}


	public ArrayList getSearchUsers() {
		if (searchUsers == null) {
			searchUsers = new ArrayList();
		}
		return searchUsers;
	}

	public String getSearchWords() {
		return searchWords;
	}

	public int getSixinNum() {
		return sixin;
	}

	public String getStrIMEI() {
		return strIMEI;
	}

	public String getUpdateInfo() {
		return UpdateInfo;
	}

	public String getUrlUpdater() {
		return urlUpdater;
	}

	public String getUserID() {
		return userID;
	}


	/**
	 * Returns null when isLogin is false. The first call builds a User from userID, nickName and
	 * iconUrl, registers it with UserManager and passes it to Tool.virtualData; later calls reuse
	 * that User and refresh its id, name and icon from this object.
	 */
	public User getUserMyself() {

		if (!isLogin()) {
			return null;
		}
		if (user == null) {
			user = new User(userID);
			user.setName(nickName);
			user.setIconUrl(iconUrl);
			UserManager.getIns().addUser(user);
			Tool.virtualData(user);
		} else {
			user.setId(userID);
			user.setName(nickName);
			user.setIconUrl(iconUrl);
			setIconUrl(user.getIconUrl());
			// The name is copied back only when non-empty, so an empty User name leaves nickName
			// unchanged.
			if (!TextUtils.isEmpty(user.getName())) {
				setNickName(user.getName());
			}
		}

		return user;
	}

	public int getVersion() {
		return version;
	}

	public String getVersionName() {
		return versionName;
	}

	public int getXianHuaNum() {
		return xianhua;
	}

	@Override
	public int hashCode() {
		return 0;
	}

	public boolean isDeleteDownedFile() {
		return isDeleteDownedFile;
	}

	public boolean isSMSNotify() {
		return isSMSNotify;
	}


	public boolean isWifiDownNotify() {
		return isWifiDownNotify;
	}

	/**
	 * Clears id, icon and nickname on the shared instance from getIns before cleanLocalUser runs;
	 * the cached User is dropped last so the next getUserMyself builds a fresh one.
	 */
	public void loginOut(Context context) {

		getIns().setUserID("");
		getIns().setIconUrl("");
		getIns().setNickName("");
		cleanLocalUser();
		user = null;
	}

	/**
	 * Empties and drops the nearby list, releases UserManager and drops the cached User before
	 * resetting device, version and update fields. userID, iconUrl, password, screen sizes,
	 * counters, search lists and notification flags keep their values.
	 */
	public void release() {
		if (nearPeople != null) {
			nearPeople.clear();
			nearPeople = null;
		}
		UserManager.getIns().release();
		user = null;

		// These string fields receive the four-character text "null", not a null reference, so
		// emptiness checks on them afterwards see a non-empty value.
		model = "null";
		otherGame = "null";
		mac = "null";
		IMSI = "null";
		sdk = 0;
		strIMEI = "null";
		strID = "null";
		haveSD = 1;
		version = -1;
		versionName = "null";
		currentVersion = -1;
		isMustUpdate = 0;
		urlUpdater = "null";
		logoUrl = "null";
		UpdateInfo = "null";
		nickName = "null";

	}

	public void setCurrentVersion(int cV) {
		currentVersion = cV;
	}


	public void setDeleteDownedFile(boolean isDeleteDownedFile) {
		this.isDeleteDownedFile = isDeleteDownedFile;
	}

	public void setFensi(int fensi) {
		this.fensi = fensi;
	}

	public void setHaveSD(byte hsd) {
		haveSD = hsd;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setIMSI(String iMSI) {
		IMSI = iMSI;
	}

	public void setIsMustUpdate(int update) {
		isMustUpdate = update;
	}

	public void setLiuyan(int liuyan) {
		this.liuyan = liuyan;
	}

	public void setLogoUrl(String url) {
		logoUrl = url;
	}

	public void setMac(String ma) {
		mac = ma;
	}

	public void setModel(String ma) {
		model = ma;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}


	public void setOtherGame(String othergames) {
		otherGame = othergames;
	}

	public void setPassword(String password) {
		this.password = password;
	}



	public void setSMSNotify(boolean isSMSNotify) {
		this.isSMSNotify = isSMSNotify;
	}

	public void setScreenHeightPX(int screenHeightPX) {
		this.screenHeightPX = screenHeightPX;
	}


	public void setScreenWidthPX(int screenWidthPX) {
		this.screenWidthPX = screenWidthPX;
	}

	public void setSdk(int sdk) {
		this.sdk = sdk;
	}

	public void setSearchGames(ArrayList searchGames) {
		this.searchGames = searchGames;
	}

	
	public void setSearchUsers(ArrayList searchUsers) {
		this.searchUsers = searchUsers;
	}


	public void setSearchWords(String searchWords) {
		this.searchWords = searchWords;
	}


	public void setSixin(int sixin) {
		this.sixin = sixin;
	}


	public void setStrID(String strID) {
		this.strID = strID;
	}


	public void setStrIMEI(String strIMEI) {
		this.strIMEI = strIMEI;
	}

	public void setUpdateInfo(String info) {
		UpdateInfo = info;
	}

	/**
	 * Writes the same field as setUrlUpdater.
	 */
	public void setUrlUpdate(String str) {
		urlUpdater = str;
	}

	public void setUrlUpdater(String updateURL) {
		urlUpdater = updateURL;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setVersion(int ver) {
		version = ver;
	}

	public void setVersionName(String vn) {
		versionName = vn;
	}

	public void setWifiDownNotify(boolean isWifiDownNotify) {
		this.isWifiDownNotify = isWifiDownNotify;
	}

	public void setXianhua(int xianhua) {
		this.xianhua = xianhua;
	}

	@Override
	public String toString() {
		return "LocalUser [nickName=" + nickName + ", userID=" + userID + "]";
	}

}
