package com.aldero.model;

/**
 * Who wrote a message: SELF for sent, OTHER for received. Stored by name, so keep names stable.
 */
public enum MessageSource {
	/*消息<br>
	 * 1.消息来自自己（发送给对方的消息）<br>
	 * 2.消息来自对方*/
	SELF,//自己
	OTHER,//对方
}
