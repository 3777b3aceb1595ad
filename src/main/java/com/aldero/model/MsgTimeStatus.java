/*
 * Display state kept with a MessageItem's time text; items start at UNKNOWN.
 */
package com.aldero.model;

public enum MsgTimeStatus {
	DISPLAY, HIDE, // 隐藏
	UNKNOWN
}
