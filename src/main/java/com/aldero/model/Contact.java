/*
 * Contact-book entry linking a phone-book name and number to an account name, avatar address, user
 * ID and relation code. getContactsFromJson builds entries from a JSON response and appends them
 * to a caller-supplied list, skipping any entry equal to one already present. Equality compares
 * name and phone number.
 */
package com.aldero.model;

import com.aldero.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contact extends BaseObject{
	
	/**
	 * Relation codes stored in the relation field, as parsed from the relation key.
	 */
	public static final int RELATION_NORMAL = 0; //普通联想人
	public static final int RELATION_FRIEND = 2;
	public static final int RELATION_ADD = 1; //添加通讯录人的传递解析

	private static final long serialVersionUID = 1L;
	
	private String id; // 通讯录的id
	private String name; // 对方的账号名字
	private String iconUrl; // 用户头像地址
	private String phoneBookName; //手机通讯录的名字
	private String phoneNum; //手机号
	private String userID; //艾电ID
	private int relation; //关系 
	
	
	public Contact() {
		super();
	}
	
	public String getPhoneBookName() {
		return phoneBookName;
	}

	public void setPhoneBookName(String phoneBookName) {
		this.phoneBookName = phoneBookName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	
	/**
	 * Both name and phoneNum must be non-null on this object, and the argument must be a Contact.
	 * Because hashCode is constant, hashed collections rely entirely on this check.
	 */
	@Override
	public boolean equals(Object object) {
		return (this.name.equals(((Contact)object).getName()) && (this.phoneNum
				.equals(((Contact) object).getPhoneNum())));
	}

	@Override
	public int hashCode() {
		return 0;
	}

	@Override
	public String toString() {
		return "Contact [id=" + id + ", name=" + name + ", iconUrl=" + iconUrl
				+ ", userID=" + userID + ", relation=" + relation + "]";
	}

	/**
	 * 解析通讯录json格式的数据
	 * 
	 * @param json
	 * @param oldData
	 */
	public static void getContactsFromJson(JSONObject json,
			ArrayList<BaseObject> oldData) {
		// A missing or non-array Contact key throws JSONException, which is printed and leaves
		// oldData unchanged.
		try {
			JSONArray array = json
					.getJSONArray("Contact");
			Contact contact = null;
			JSONObject object = null;
			for (int i = 0; i < array.length(); ++i) {
				object = array.optJSONObject(i);
				contact = new Contact();
				// optString yields an empty string for a missing key, so these fields are never
				// null after parsing. The id field is not filled here.
				contact.setIconUrl(object
						.optString("userAvatar"));
				contact.setName(object
						.optString("userName"));
				contact.setPhoneBookName(object
						.optString("phoneBookName"));
				contact.setPhoneNum(object
						.optString("phoneNum"));
				contact.setRelation(Util.getIntFromJson(object,
						"relation"));
				contact.setUserID(object
						.optString("userID"));
				// Deduplication goes through equals on name plus phoneNum. For example, name A
				// with number 100 arriving twice is added once, and a contact already in oldData
				// is not added again.
				if (!oldData.contains(contact)) {
					oldData.add(contact);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
