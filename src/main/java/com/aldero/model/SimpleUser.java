package com.aldero.model;

import android.text.TextUtils;

import com.aldero.util.Tool;

public class SimpleUser extends BaseObject {
	private static final long serialVersionUID = 1L;
	public SimpleUser(){
		
	}
	/**
	 * Only userName is set here. The other public fields stay null.
	 */
	public SimpleUser(String userName){
		this.userName = userName;
	}
	/**
	 * 用户ID
	 */
	public String userID; 
	/**
	 * 用户名
	 */
	public String userName; 
	/**
	 * 用户头像
	 */
	public String userIcon; 
	/**
	 * 有效游戏时间
	 */
	public String playGameTime;
	/**
	 * @return the userIcon
	 */
	public String getUserIcon() {
		// A missing or empty icon returns the default avatar unchanged. Any other value is
		// normalised through Tool.getStandarUri.
		if(TextUtils.isEmpty(userIcon)){
			return "http://203.0.113.10:8085/upload/morentouxiang_1.png";
		}else{
			return Tool.getStandarUri(userIcon);
		}
	}
	@Override
	public boolean equals(Object o) {
		// Same user ID means the same user, as for User.
		if (o instanceof SimpleUser) {
			return TextUtils.equals(((SimpleUser) o).userID, userID);
		}
		return false;
	}
	@Override
	public int hashCode() {
		return 0;
	}
	@Override
	public String toString() {
		return "SimpleUser [userID=" + userID + ", userName=" + userName
				+ ", playGameTime=" + playGameTime + "]";
	}
	
}
