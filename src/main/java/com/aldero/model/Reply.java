/*
 * Parses reply lists out of server JSON and carries one reply's fields as strings that default to
 * empty. Both public parsers call readReplies, which appends to the caller's list and uses equals
 * to skip ids already present, so loading the same replies twice adds each one only once. Equality
 * and hashing rest only on the reply id.
 */
package com.aldero.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A comment on a dynamic. The JSON keys are those of "replayList" in Dynamic.getDynamic; the
 * reply's own id, sent back by deleteReply, is read from "replyId".
 */
public class Reply extends BaseObject {
	private static final long serialVersionUID = 1L;
	private String id = "";
	private String content = "";
	private String userName = "";
	private String userId = "";
	private String userAvatar = "";
	private String time = "";

	/**
	 * Replies of a getRecentDetail answer, appended to list.
	 */
	public static void getRepliesFromJason(JSONObject json, ArrayList list) {
		readReplies(json, list);
	}

	/**
	 * Replies of a getReplyMore answer, appended to list.
	 */
	public static void getRelpy(JSONObject json, ArrayList list) {
		readReplies(json, list);
	}

	/**
	 * A missing "replayList" adds nothing; a reply already in the list (same id) is skipped.
	 */
	private static void readReplies(JSONObject json, ArrayList list) {
		JSONArray array = json.optJSONArray("replayList");
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			// Every array entry must be a JSON object, because optJSONObject returns null for
			// anything else.
			JSONObject obj = array.optJSONObject(i);
			Reply reply = new Reply();
			// optString returns an empty string for a missing key, so no field is null after
			// parsing; a reply without replyId gets an empty id and is always added.
			reply.setId(obj.optString("replyId"));
			reply.setContent(obj.optString("replayContent"));
			reply.setUserName(obj.optString("replayName"));
			// The poster's user id comes from "replayId", a different key from the reply's own
			// "replyId".
			reply.setUserId(obj.optString("replayId"));
			reply.setUserAvatar(obj.optString("replayIcon"));
			reply.setTime(obj.optString("replayTime"));
			// contains calls equals for each element, so only a reply whose non-empty id is
			// already in the list is skipped; the check grows with the list.
			if (!list.contains(reply)) {
				list.add(reply);
			}
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Equal only with the same non-empty id; replies built from a feed (no id) are never equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Reply) {
			Reply r = (Reply) o;
			// A reply with an empty id is not equal even to itself, so contains never finds it.
			return id != null && id.length() > 0 && id.equals(r.id);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Matches equals, since equal replies share an id and so a hash.
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		return "Reply [id=" + id + ", userId=" + userId + ", userName=" + userName
				+ ", content=" + content + ", time=" + time + "]";
	}
}
