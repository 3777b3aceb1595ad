package com.aldero.model;

/**
 * Stored by name in MessageRecord.msgType, where MSG_TEXT is the default.
 */
public enum MessageType {
	/*消息类型<br>
	 * 1.文本<br>
	 * 2.图片*/
	MSG_TEXT,
	MSG_PIC,
}
