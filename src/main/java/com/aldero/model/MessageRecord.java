package com.aldero.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;

/**
 * A persisted summary of one conversation: the latest message exchanged with another user plus an
 * unread count. Fields marked DatabaseField are stored by ORMLite. messageItems is not, so it is
 * null after a load until set again.
 */
public class MessageRecord extends BaseModel implements Comparable{

	private static final long serialVersionUID = 1L;
	//最新的一条消息
	//消息主体
	@DatabaseField
	private String otherUserid;//对方的ID
	@DatabaseField
	private String currentUserid;//自己的ID 
	@DatabaseField
	private String targetUrl;//抽象的二次跳转头像URL
	@DatabaseField
	private String newMsgContent;//消息内容
	@DatabaseField
	private long newMsgTime;//消息时间
	@DatabaseField
	private String newMsgUsername; //消息发送方的用户名 
	@DatabaseField
	private String chatUsername;//对方用户名 
	@DatabaseField
	private boolean isSend;
	/**
	 * ORMLite stores enum columns by constant name by default. Renaming a MessageType,
	 * MessageSource or MessageCategory constant therefore leaves stored rows unreadable.
	 */
	@DatabaseField
	private MessageType msgType = MessageType.MSG_TEXT;
	@DatabaseField
	private MessageSource msgSource = MessageSource.SELF;
	@DatabaseField
	private int messageItemkeyId; 
	@DatabaseField
	private double msgid;//消息id
	/**
	 * Starts at 0 for a new record. Nothing in this class changes it apart from the setter.
	 */
	@DatabaseField
	private int unReadCount = 0;//未读消息数
	/**
	 * Sort key for compareTo. It is kept separately from newMsgTime.
	 */
	@DatabaseField
	private long lastestTime; //接收到的最新消息的时间
	@DatabaseField
	private MessageCategory msgCategory = MessageCategory.COMMON;
	
	/**
	 * Held in memory only and not written to the database.
	 */
	private ArrayList messageItems;//消息条目列表
	
	@Override
	public boolean equals(Object o) {
		return false;
	}
	

	/**
	 * Sorts newest first, because the operands are swapped so that a larger lastestTime comes
	 * earlier. With times 5 and 9, the record at 9 sorts before the one at 5, and equal times
	 * compare as 0.
	 */
	public int compareTo(MessageRecord o) {
		return Long.valueOf(o.getLastestTime()).compareTo(getLastestTime());
	}


	/**
	 * Raw Comparable entry point, used when sorting a raw list. Any element that is not a
	 * MessageRecord throws ClassCastException here.
	 */
	public int compareTo(Object another) {
		MessageRecord mir = (MessageRecord)another;
		return compareTo(mir);
	}
	@Override
	public int hashCode() {
		return 0;
	}

	/**
	 * @return the otherUserid
	 */
	public String getOtherUserid() {
		return otherUserid;
	}

	/**
	 * @return the currentUserid
	 */
	public String getCurrentUserid() {
		return currentUserid;
	}

	/**
	 * @return the targetUrl
	 */
	public String getTargetUrl() {
		return targetUrl;
	}

	/**
	 * @return the newMsgContent
	 */
	public String getNewMsgContent() {
		return newMsgContent;
	}

	/**
	 * @return the newMsgTime
	 */
	public long getNewMsgTime() {
		return newMsgTime;
	}

	/**
	 * @return the newMsgUsername
	 */
	public String getNewMsgUsername() {
		return newMsgUsername;
	}

	/**
	 * @return the chatUsername
	 */
	public String getChatUsername() {
		return chatUsername;
	}

	/**
	 * @return the new Message Item key id
	 */
	public int getMessageItemkeyId() {
		return messageItemkeyId;
	}

	
	/**
	 * @return the msgSource
	 */
	public MessageSource getMsgSource() {
		return msgSource;
	}


	/**
	 * @return the msgType
	 */
	public MessageType getMsgType() {
		return msgType;
	}


	/**
	 * @return the messageItems
	 */
	public ArrayList getMessageItems() {
		return messageItems;
	}


	/**
	 * @return the unReadCount
	 */
	public int getUnReadCount() {
		return unReadCount;
	}


	/**
	 * @param otherUserid the otherUserid to set
	 */
	public void setOtherUserid(String otherUserid) {
		this.otherUserid = otherUserid;
	}

	/**
	 * @param currentUserid the currentUserid to set
	 */
	public void setCurrentUserid(String currentUserid) {
		this.currentUserid = currentUserid;
	}

	/**
	 * @param targetUrl the targetUrl to set
	 */
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/**
	 * @param newMsgContent the newMsgContent to set
	 */
	public void setNewMsgContent(String newMsgContent) {
		this.newMsgContent = newMsgContent;
	}

	/**
	 * @param newMsgTime the newMsgTime to set
	 */
	public void setNewMsgTime(long newMsgTime) {
		this.newMsgTime = newMsgTime;
	}

	/**
	 * @param newMsgUsername the newMsgUsername to set
	 */
	public void setNewMsgUsername(String newMsgUsername) {
		this.newMsgUsername = newMsgUsername;
	}

	/**
	 * @param chatUsername the chatUsername to set
	 */
	public void setChatUsername(String chatUsername) {
		this.chatUsername = chatUsername;
	}

	/**
	 * @param messageItemkeyId the new Message Item keyID to set
	 */
	public void setMessageItemkeyId(int messageItemkeyId) {
		this.messageItemkeyId = messageItemkeyId;
	}

	

	/**
	 * @param msgSource the msgSource to set
	 */
	public void setMsgSource(MessageSource msgSource) {
		this.msgSource = msgSource;
	}


	/**
	 * @param msgType the msgType to set
	 */
	public void setMsgType(MessageType msgType) {
		this.msgType = msgType;
	}


	/**
	 * @param messageItems the messageItems to set
	 */
	public void setMessageItems(ArrayList messageItems) {
		this.messageItems = messageItems;
	}


	/**
	 * @param unReadCount the unReadCount to set
	 */
	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}


	/**
	 * @return the isSend
	 */
	public boolean isSend() {
		return isSend;
	}


	/**
	 * @param isSend the isSend to set
	 */
	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}


	@Override
	public String toString() {
		// Includes messageItems, so printing a record also prints each item's toString.
		return "MessageRecord [otherUserid=" + otherUserid + ", currentUserid="
				+ currentUserid + ", targetUrl=" + targetUrl
				+ ", newMsgContent=" + newMsgContent + ", newMsgTime="
				+ newMsgTime + ", newMsgUsername=" + newMsgUsername
				+ ", chatUsername=" + chatUsername + ", isSend=" + isSend + ", msgType="
				+ msgType + ", msgSource=" + msgSource + ", messageItemkeyId="
				+ messageItemkeyId + ", msgid=" + msgid + ", unReadCount=" + unReadCount
				+ ", lastestTime=" + lastestTime + ", msgCategory="
				+ msgCategory + ", messageItems=" + messageItems + "]";
	}


	public double getMsgid() {
		return msgid;
	}


	public void setMsgid(double msgid) {
		this.msgid = msgid;
	}


	public long getLastestTime() {
		return lastestTime;
	}


	public void setLastestTime(long lastestTime) {
		this.lastestTime = lastestTime;
	}


	public MessageCategory getMsgCategory() {
		return msgCategory;
	}


	public void setMsgCategory(MessageCategory msgCategory) {
		this.msgCategory = msgCategory;
	}


}
