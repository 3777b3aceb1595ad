/*
 * Pairs a display name with an integer picRes value for a chat expansion item. It is a plain
 * holder with an empty constructor and a full one.
 */
package com.aldero.model;

// 聊天里面实体类
public class ChatExpand {
	private int picRes;

	private String expandName;

	public ChatExpand() {
		super();
	}

	public ChatExpand(String expandName, int picRes) {
		super();
		this.expandName = expandName;
		this.picRes = picRes;
	}

	public String getExpandName() {
		return expandName;
	}

	public int getPicRes() {
		return picRes;
	}

	public void setExpandName(String expandName) {
		this.expandName = expandName;
	}

	public void setPicRes(int picRes) {
		this.picRes = picRes;
	}
}
