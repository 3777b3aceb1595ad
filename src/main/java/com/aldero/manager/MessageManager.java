/*
 * Conversation record for one user: it holds messages appended by addMessage in call order, an
 * optional MGID, a read flag that starts as NOREAD, and a last message that is set separately from
 * the list.
 */
package com.aldero.manager;

import com.aldero.model.Message;
import com.aldero.model.User;

import java.util.LinkedList;
import java.util.List;

public class MessageManager {

	public static final int NOREAD =1;

	public static final int READED = 0;
	
	private LinkedList mList = null;
	
	private User user = null;
	
	private String MGID = null;
	
	private int isRead = NOREAD;
	
	private Message lastMessage = null;
	
	public MessageManager(User mUser){
		user = mUser;
	}
	
	/**
	 * The list is created on first use, here or in getMessageList; adding a message does not
	 * change lastMessage or isRead.
	 */
	public void addMessage(User user,String Content,String time){
		if (mList == null)
			mList = new LinkedList();
		Message mMessage = new Message(user, Content, time);
		mList.addLast(mMessage);
	}
	
	/**
	 * Two managers match when their users are equal or, failing that, when their non-null MGIDs
	 * are equal; otherwise equality falls back to identity.
	 */
	public boolean equals(Object o){
		if (o instanceof MessageManager)
			if (((MessageManager)o).user.equals(user))
				return true;
			else if (((MessageManager)o).MGID != null && ((MessageManager)o).MGID.equals(MGID))
				return true;
		return super.equals(o);
	}

	public int getIsRead() {
		return isRead;
	}

	public Message getLastMessage() {
		return lastMessage;
	}

	public String getMGID() {
		return MGID;
	}

	public List getMessageList(){
		if (mList == null){
			mList  = new LinkedList();
		}
		return mList;
	}

	public User getUser() {
		return user;
	}

	public int hashCode() {
		return super.hashCode();
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public void setLastMessage(Message lastMessage) {
		this.lastMessage = lastMessage;
	}

	public void setMGID(String mGID) {
		MGID = mGID;
	} 
	
	
}
