/*
 * Models one chat message stored through ORMLite: fields marked @DatabaseField are persisted,
 * while the sending flag, base64 picture, bitmap, previous id, time text and time status live only
 * in memory. getMsgItemFromJson turns one server JSON object into an item, the two
 * getMessageListFromJson overloads and getMsgList apply it across arrays, and getSendMsgFromJson
 * reads the reply to a sent message. Parsing reads the current user from LocalUser, so a logged-in
 * user is expected. Items order and compare equal by messageId.
 */
package com.aldero.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.aldero.http.SyncHttp;
import com.aldero.util.Tool;
import com.aldero.util.Util;
import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageItem extends BaseModel implements Comparable {
	private static final String LOG_TAG = "MessageItem";
	private static final long serialVersionUID = 1L;
	@DatabaseField
	private String otherUsername = "";
	@DatabaseField
	private double messageId;
	@DatabaseField
	private MessageSource msgSource = MessageSource.OTHER;
	@DatabaseField
	private MessageType msgType = MessageType.MSG_TEXT;
	@DatabaseField
	private String content = "";
	@DatabaseField
	private String otherPortraitUrl = "";
	@DatabaseField
	private String otherUserid;
	@DatabaseField
	private String photoKey;
	@DatabaseField
	private String sendPhotoUrlL = "";
	@DatabaseField
	private String sendPhotoUrlS = "";
	@DatabaseField
	private long time;
	@DatabaseField
	private String currentUserid;
	@DatabaseField
	private boolean isSend = true;

	@DatabaseField
	private boolean isRead = true;
	@DatabaseField
	private boolean isBreak = false;
	@DatabaseField
	private MessageCategory msgCategory = MessageCategory.COMMON;
	private boolean isSending = false;
	private String base64Pic;
	private Bitmap bitmap;


	/**
	 * Parses each object in the array with getMsgItemFromJson; a JSONException ends the loop and
	 * the items parsed before it are returned, so the result is never null.
	 */
	public static ArrayList<MessageItem> getMessageListFromJson(JSONArray json,
			Context context) {
		ArrayList<MessageItem> list = new ArrayList<MessageItem>();
		try {
			int count = json.length();

			for (int i = 0; i < count; i++) {
				JSONObject j2 = json.getJSONObject(i);
				if (j2 != null) {
					list.add(getMsgItemFromJson(j2));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}


	/**
	 * Same as the array overload but reads the MessageList array and returns a Vector; a missing
	 * MessageList key gives an empty Vector.
	 */
	public static Vector<MessageItem> getMessageListFromJson(JSONObject json,
			Context context) {
		Vector<MessageItem> list = new Vector<MessageItem>();
		try {
			JSONArray mMessageGroup = json.getJSONArray("MessageList");

			int count = mMessageGroup.length();
			for (int i = 0; i < count; i++) {
				JSONObject msgFromJson = mMessageGroup.getJSONObject(i);
				if (msgFromJson != null) {
					list.add(getMsgItemFromJson(msgFromJson));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}


	/**
	 * Returns null for null input. Own messages are recognised by comparing beUserID with the id
	 * from getUserMyself, which returns null when no one is logged in. The two branches differ
	 * only in msgSource; both take the other user's id from beUserID and name and avatar from
	 * userName and userAvatar.
	 */
	public static MessageItem getMsgItemFromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		MessageItem msgItem = new MessageItem();
		msgItem.setMessageId(Util.getDoubleFromJson(json, "MGID"));
		// optString yields an empty string for a missing key, so an absent beUserID normally lands
		// in the OTHER branch.
		String nextOfPreBua = json.optString("beUserID");

		if (nextOfPreBua.equals(LocalUser.getIns().getUserMyself().getId())) {
			msgItem.setMsgSource(MessageSource.SELF);
			msgItem.setCurrentUserid(LocalUser.getIns().getUserID());
			msgItem.setOtherUserid(json.optString("beUserID"));
			msgItem.setOtherUsername(json.optString("userName"));
			msgItem.setOtherPortraitUrl(Tool.getStandarUri(json
					.optString("userAvatar")));
		} else {
			msgItem.setMsgSource(MessageSource.OTHER);
			msgItem.setCurrentUserid(LocalUser.getIns().getUserID());
			msgItem.setOtherUserid(nextOfPreBua);
			msgItem.setOtherUsername(json.optString("userName"));
			msgItem.setOtherPortraitUrl(Tool.getStandarUri(json
					.optString("userAvatar")));
		}
		msgItem.setContent(json.optString("lastContent"));
		msgItem.setSendPhotoUrlL(json.optString("MsgFileList"));
		msgItem.setSendPhotoUrlS(json.optString("MsgFileLists"));
		msgItem.setTime(Util.getLongFromJson(json, "time"));
		json.optInt("MsgType");
		// The type follows the small photo URL: a blank or whitespace-only MsgFileLists, such as "
		// ", gives MSG_TEXT and anything else MSG_PIC; optString never returns null, so trim is
		// reached.
		if (TextUtils.isEmpty(msgItem.getSendPhotoUrlS().trim())) {
			msgItem.setMsgType(MessageType.MSG_TEXT);
		} else {
			msgItem.setMsgType(MessageType.MSG_PIC);
		}
		return msgItem;
	}


	/**
	 * Posts a JSON request naming the method, the caller's id and the size through SyncHttp, then
	 * parses each MessageGroup element. Any exception, from the network, a missing key or an
	 * element failing the JSONObject cast, is caught and the items gathered so far are returned.
	 */
	public static Vector<MessageItem> getMsgList(int size) {
		Vector<MessageItem> vector = new Vector<MessageItem>();
		try {
			JSONObject json = new JSONObject();
			json.put("method", "doKuHuUserPrivateList");
			json.put("userID", LocalUser.getIns()
					.getUserMyself().getId());
			json.put("size", size);

			SyncHttp http = new SyncHttp();
			String result = http.httpPost("http://203.0.113.23:8085/ExampleAndroid/exampleAndroidTwo",
					json.toString().getBytes());
			JSONObject jsonObject = new JSONObject(result);

			// both fields must be present, otherwise parsing fails
			jsonObject.getInt("code");
			jsonObject.getString("message");

			JSONArray jsonArray = jsonObject
					.getJSONArray("MessageGroup");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonO = (JSONObject) jsonArray.opt(i);
				MessageItem item = MessageItem.getMsgItemFromJson(jsonO);
				vector.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vector;
	}


	/**
	 * Reads the server reply for a sent message. An empty or missing MsgID gives 0, otherwise
	 * optInt is used, which also yields 0 for text that is not a number; "15" gives 15. L and S
	 * under MsgImgUrl fill sendPhotoUrlL and sendPhotoUrlS only when that object exists.
	 */
	public static MessageItem getSendMsgFromJson(JSONObject json) {
		MessageItem msgItem = new MessageItem();
		msgItem.setMessageId(TextUtils.isEmpty(json.optString("MsgID")) ? 0
				: json.optInt("MsgID"));
		msgItem.setPreMsgid(Util.getIntFromJson(json, "LastMsgID"));

		JSONObject urlJS = json.optJSONObject("MsgImgUrl");
		if (urlJS != null) {
			msgItem.setSendPhotoUrlL(urlJS.optString("L"));
			msgItem.setSendPhotoUrlS(urlJS.optString("S"));
		}
		return msgItem;
	}

	/**
	 * Orders ascending by messageId through Double.compareTo, which puts NaN after every number
	 * and -0.0 before 0.0.
	 */
	public int compareTo(MessageItem gedodo) {
		Double thisSort = Double.valueOf(this.getMessageId());
		Double that = Double.valueOf(gedodo.getMessageId());
		return thisSort.compareTo(that);
	}

	@Override
	public int compareTo(Object o) {
		  return compareTo((MessageItem) o);
	}

	@Override
	public boolean equals(Object o) {
		// Two items are equal when their messageId doubles match exactly.
		if (o instanceof MessageItem) {
			MessageItem msg2 = (MessageItem) o;
			return messageId == msg2.getMessageId();
		}
		return false;
	}

	public String getBase64Pic() {
		return base64Pic;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getContent() {
		return content;
	}

	public String getCurrentUserid() {
		return currentUserid;
	}

	public double getMessageId() {
		return messageId;
	}

	public MessageCategory getMsgCategory() {
		return msgCategory;
	}

	public MessageSource getMsgSource() {
		return msgSource;
	}

	public MessageType getMsgType() {
		return msgType;
	}

	public String getOtherPortraitUrl() {
		return otherPortraitUrl;
	}

	public String getOtherUserid() {
		return otherUserid;
	}

	public String getOtherUsername() {
		return otherUsername;
	}

	public String getPhotoKey() {
		return photoKey;
	}

	public double getPreMsgid() {
		return preMsgid;
	}

	public String getSendPhotoUrlL() {
		return sendPhotoUrlL;
	}

	public String getSendPhotoUrlS() {
		return sendPhotoUrlS;
	}

	public long getTime() {
		return time;
	}

	public MsgTimeStatus getTimeStatus() {
		return timeStatus;
	}

	public String getTimeStr() {
		return timeStr;
	}

	@Override
	public int hashCode() {
		return 0;
	}

	public boolean isBreak() {
		return isBreak;
	}

	public boolean isRead() {
		return isRead;
	}

	public boolean isSend() {
		return isSend;
	}

	public boolean isSending() {
		return isSending;
	}

	public void setBase64Pic(String base64Pic) {
		this.base64Pic = base64Pic;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setBreak(boolean isBreak) {
		this.isBreak = isBreak;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCurrentUserid(String currentUserid) {
		this.currentUserid = currentUserid;
	}

	public void setMessageId(double messageId) {
		this.messageId = messageId;
	}

	public void setMsgCategory(MessageCategory msgCategory) {
		this.msgCategory = msgCategory;
	}

	public void setMsgSource(MessageSource msgSource) {
		this.msgSource = msgSource;
	}

	public void setMsgType(MessageType msgType) {
		this.msgType = msgType;
	}

	public void setOtherPortraitUrl(String otherPortraitUrl) {
		this.otherPortraitUrl = otherPortraitUrl;
	}

	public void setOtherUserid(String otherUserid) {
		this.otherUserid = otherUserid;
	}

	public void setOtherUsername(String otherUsername) {
		this.otherUsername = otherUsername;
	}

	public void setPhotoKey(String photoKey) {
		this.photoKey = photoKey;
	}

	public void setPreMsgid(double preMsgid) {
		this.preMsgid = preMsgid;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}

	public void setSendPhotoUrlL(String sendPhotoUrlL) {
		this.sendPhotoUrlL = sendPhotoUrlL;
	}

	public void setSendPhotoUrlS(String sendPhotoUrlS) {
		this.sendPhotoUrlS = sendPhotoUrlS;
	}

	public void setSending(boolean isSending) {
		this.isSending = isSending;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setTimeStatus(MsgTimeStatus timeStatus) {
		this.timeStatus = timeStatus;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}

	@Override
	public String toString() {
		return new StringBuffer().append("messageId=" + messageId)
				.append(",otherUserid=" + otherUserid)
				.append(",currentUserid=" + currentUserid)
				.append(",username=" + otherUsername)
				.append(",time=" + time)
				.append(",msgSource=" + msgSource)
				.append(",msgType=" + msgType)
				.append(",content=" + content)
				.append(",portraitUrl=" + otherPortraitUrl).toString();
	}

	private double preMsgid;
	private String timeStr = "";
	private MsgTimeStatus timeStatus = MsgTimeStatus.UNKNOWN;
}
