/*
 * Message category stored with each MessageItem, which defaults to COMMON.
 */
package com.aldero.model;

public enum MessageCategory {
	COMMON // 普通
}
