/*
 * Holds one received message: its sender, its text, its send time kept as a string and an int read
 * flag; NEW and OLD name the values 1 and 0.
 */
package com.aldero.model;

public class Message {
	public static final int NEW = 1; // 新信息
	public static final int OLD = 0; // 旧信息
	private User userFrom = null; // 发送信息人
	private String strContent = null; // 信息内容
	private String lTime = null; // 消息时间
	/**
	 * Starts at 1, the value of NEW, and changes only through setIsRead.
	 */
	private int isRead = 1; // 判断信息是否已经查看过

	public Message(User user, String strContent, String sendTime) {
		this.userFrom = user;
		this.strContent = strContent;
		this.lTime = sendTime;
	}

	public int getIsRead() {
		return isRead;
	}

	public String getStrContent() {
		return strContent;
	}

	public String getStrTime() {
		return lTime;
	}

	public User getUserFrom() {
		return userFrom;
	}

	public void setIsRead(int read) {
		isRead = read;
	}

	public void setStrContent(String strContent) {
		this.strContent = strContent;
	}

	public void setStrTime(String sendTime) {
		this.lTime = sendTime;
	}

	public void setUserFrom(User userFrom) {
		this.userFrom = userFrom;
	}
}
