/*
 * Feed item model that parses activity entries from JSON responses and exposes them for display.
 * getDynamicFormJson picks the array out of a response and hands each element to getDynamic, which
 * maps the JSON keys onto fields, reads the reply list and returns a new Dynamic. The class keeps
 * its own category, game, beUserID and reply-list fields and overrides the DynamicBasic accessors
 * for them, so the superclass copies of those fields stay untouched. Its identifier lives in id
 * rather than the inherited dynamicID.
 */
package com.aldero.model;

import android.text.TextUtils;

import com.aldero.util.Tool;
import com.aldero.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dynamic extends DynamicBasic{
	
	/**
	 * These are passed as the tag argument to getDynamic. getDynamicFormJson passes TAG_LIST for
	 * every element.
	 */
	public static final int TAG_LIST = 0;//动态里标签是0
	public static final int TAG_DETAIL = 1;//动态详情里标签是1
	
	private static final long serialVersionUID = 1L;
	/**
	 * These category codes carry the same numbers as the DynamicBasic constants.
	 * CATEGORY_COMMENT_PIC matches PHOTOCOMMENT, CATEGORY_LORD matches TYPE_LORD and CATEGORY_NEW
	 * matches TYPE_ME.
	 */
	public static final int CATEGORY_PLAY_GAME = 1;
	public static final int CATEGORY_LEAVE_MESSAGE = 2;
	public static final int CATEGORY_RATE = 3;
	public static final int CATEGORY_SHARE_ROLE = 4;
	public static final int CATEGORY_SEND_FLOWER = 5;
	public static final int CATEGORY_UPLOAD_ICON = 6;
	public static final int CATEGORY_UPLOAD_PIC = 7;
	public static final int CATEGORY_MODIFY_PRO = 8;
	public static final int CATEGORY_MODIFY_SIG = 9;
	public static final int CATEGORY_OBTAIN_GIFT = 10;
	public static final int CATEGORY_DO_FOLLOWING = 11;
	public static final int CATEGORY_COMMENT_PIC = 13;
	public static final int CATEGORY_LORD = 14;
	public static final int CATEGORY_NEW = 15;
	
	

	/**
	 * Holds the parsed dynamicID key. The inherited dynamicID field stays unset, so getDynamicID
	 * returns null for parsed items.
	 */
	private String id; // 动态的ID
	private String userID; // 用户的ID
	private String userAvatar; // 用户头像图标
	private String userName; // 用户名字
	private String time; // 时间
	private String address; // 地址
	private int views; // 浏览数
	private int replies; // 回复数
	/**
	 * Shadows the superclass field of the same name. getCategory and setCategory are overridden to
	 * use this one.
	 */
	private int category; // 分类(类型)
	private float rating; // 星级评定
	
	private String playGameID; //玩游戏的ID
	private String gameIconUrl; // 游戏的头像
	private String gameName; // 游戏的名字
	private String leaveMessageID; //留言板ID
	private String leaveTitile; //留言板标题
	private String content; //留言内容
	private String shareRoleInfo; //分享角色信息
	private float cent; //积分
	private String iconUrl; //头像
	private String picUrl; //晒图路径
	private String signture; //心情
	private String giftName; //领取奖品名字
	private String beUserID; // 被评论者的ID
	private String beUserName; // 被评论者的名字
	
	/**
	 * Shadows the superclass reply list. getReplyList creates it on first call.
	 */
	private List replyList;//评论列表

	
	public Dynamic() {
		super();
	}

	public String getAddress() {
		return address;
	}

	

	/**
	 * Clears oldData first when isRefresh is true, then appends the parsed items and returns the
	 * same list object. The array is read from DynamicsFlower, or from Dynamics when that key is
	 * absent. When neither key exists, both exceptions are printed and oldData is returned as it
	 * stands after the optional clear.
	 */
	public static ArrayList getDynamicFormJson(JSONObject json,
			ArrayList oldData, boolean isRefresh) {
		JSONArray array = null;
		if (isRefresh) {
			oldData.clear();
		}
		try {
			array = json.getJSONArray("DynamicsFlower");
		} catch (JSONException e) {
			try {
				array = json
						.getJSONArray("Dynamics");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		if (array == null) {
			return oldData;
		}
		Dynamic nearBy = null;
		JSONObject object = null;
		for (int i = 0; i < array.length(); ++i) {
			object = (JSONObject) array.opt(i);
			// contains relies on Dynamic.equals, which returns false for every argument, so every
			// parsed element is appended.
			nearBy = getDynamic(object,0);
			if (!oldData.contains(nearBy)) {
				oldData.add(nearBy);
			}
		}
		return oldData;
	}
	
	/**
	 * Builds a new Dynamic from one JSON object. String fields use optString, so a missing key
	 * gives an empty string rather than null. Integer and float fields go through the Util
	 * helpers.
	 */
	public static Dynamic getDynamic(JSONObject json,int tag){
		Dynamic nearBy = new Dynamic();
		nearBy.setId(json.optString("dynamicID"));//动态ID
		nearBy.setUserID(json.optString("userID"));//用户自己的userID
		nearBy.setUserAvatar(json.optString("userAvatar"));//用户的头像地址
		nearBy.setUserName(json.optString("userName"));//用户名字
		nearBy.setTime(json.optString("strTime"));//时间
		nearBy.setAddress(json.optString("address"));//地址
		nearBy.setViews(Util.getIntFromJson(json,
				"views"));//浏览数
		nearBy.setReplies(Util.getIntFromJson(json,
				"replies"));//回复数目
		nearBy.setCategory(Util.getIntFromJson(json,
				"category"));//分类(类型)
		//玩游戏页面的信息
		nearBy.setGameIconUrl(json.optString("gameIcon"));
		nearBy.setGameName(json.optString("gameName"));
		
		nearBy.setGiftName(json.optString("giftName"));
		
		
		// The gameId key goes into playGameID. The inherited gameId field is not set.
		nearBy.setPlayGameID(json.optString("gameId"));
		nearBy.setLeaveMessageID(json.optString("leaveMessageID"));
		nearBy.setLeaveTitile(json.optString("leaveTitile"));
		nearBy.setContent(json.optString("content"));
		nearBy.setShareRoleInfo(json.optString("shareRoleInfo"));
		
		// With TAG_DETAIL, signture and content hold the same text. Any tag other than these two
		// leaves signture null.
		if(tag==TAG_LIST){
			nearBy.setSignture(json.optString("signture"));
		}else if(tag==TAG_DETAIL){
			nearBy.setSignture(json.optString("content"));
		}
		nearBy.setIconUrl(json.optString("iconUrl"));
		nearBy.setPicUrl(json.optString("picUrl"));
		
		nearBy.setRating(Util.getFloatFromJson(json,
				"rating"));
		
		//获取被评论者的ID
		String beUserID = json.optString("beUserID");
		
		nearBy.setBeUserID(beUserID);
		//获取被评论者的名字
		String beUserName = json.optString("beUserName");
		
		nearBy.setBeUserName(beUserName);
		
		//评论列表
		try {
			// optJSONArray returns null when replayList is missing, and the resulting
			// NullPointerException from length() is swallowed, leaving no replies. A null or
			// non-object element stops parsing at that point, and replies already added are kept.
			JSONArray jsonarray = json.optJSONArray("replayList");
			for(int i=0;i < jsonarray.length(); ++i){
				JSONObject obj = (JSONObject) jsonarray.opt(i);
				Reply reply = new Reply();
				reply.setContent(obj.optString("replayContent"));
				reply.setUserName(obj.optString("replayName"));
				reply.setUserId(obj.optString("replayId"));
				reply.setUserAvatar(obj.optString("replayIcon"));
				reply.setTime(obj.optString("replayTime"));
				// getReplyList creates the list on first use, so adding here needs no prior setup.
				nearBy.getReplyList().add(reply);
			}
		}catch(Exception e){
			
		}
		return nearBy;
	}
	

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Each static getter below returns its matching category constant unchanged.
	 */
	public static int getPlaygame() {
		return CATEGORY_PLAY_GAME;
	}
	public static int getLeavemessage() {
		return CATEGORY_LEAVE_MESSAGE;
	}

	public static int getRate() {
		return CATEGORY_RATE;
	}

	public static int getShareRole() {
		return CATEGORY_SHARE_ROLE;
	}

	public static int getSendFlower() {
		return CATEGORY_SEND_FLOWER;
	}
	
	public static int getUploadIcon() {
		return CATEGORY_UPLOAD_ICON;
	}

	public static int getUploadPic() {
		return CATEGORY_UPLOAD_PIC;
	}

	public static int getModifyPro() {
		return CATEGORY_MODIFY_PRO;
	}

	public static int getModifySig() {
		return CATEGORY_MODIFY_SIG;
	}

	public static int getObtainGift() {
		return CATEGORY_OBTAIN_GIFT;
	}

	public static int getDfollowing() {
		return CATEGORY_DO_FOLLOWING;
	}

	@Override
	public int getCategory() {
		return category;
	}

	public float getCent() {
		return cent;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Returns the stored icon address after Tool.getStandarUri, while setGameIconUrl keeps the raw
	 * value. getIconUrl and getPicUrl follow the same pattern.
	 */
	@Override
	public String getGameIconUrl() {
		return Tool.getStandarUri(gameIconUrl);
	}

	@Override
	public String getGameName() {
		return gameName;
	}

	public String getGiftName() {
		return giftName;
	}

	public String getIconUrl() {
		return Tool.getStandarUri(iconUrl);
	}

	public String getId() {
		return id;
	}

	public String getLeaveMessageID() {
		return leaveMessageID;
	}

	public String getLeaveTitile() {
		return leaveTitile;
	}

	public String getPicUrl() {
		return Tool.getStandarUri(picUrl);
	}

	public String getPlayGameID() {
		return playGameID;
	}

	public float getRating() {
		return rating;
	}

	public int getReplies() {
		return replies;
	}

	public String getShareRoleInfo() {
		return shareRoleInfo;
	}

	public String getSignture() {
		return signture;
	}

	/**
	 * getStrTime and getTime both read the time field, and setStrTime and setTime both write it,
	 * so Dynamic never uses the inherited strTime field.
	 */
	@Override
	public String getStrTime() {
		return time;
	}

	public String getTime() {
		return time;
	}

	/**
	 * When userAvatar is null or empty, the getter overwrites the field itself with a fixed
	 * default avatar address before converting it. The first call can therefore change the
	 * object's state, and toString afterwards shows the default.
	 */
	public String getUserAvatar() {
		
		if(TextUtils.isEmpty(userAvatar)){
			userAvatar = "http://203.0.113.10:8085/AldeRoAndroid/upload/morentouxiang_1.png";
		}else if(userAvatar.equals("")){
			userAvatar = "http://203.0.113.10:8085/AldeRoAndroid/upload/morentouxiang_1.png";

		}
		
		return Tool.getStandarUri(userAvatar);
	}

	public String getUserID() {
		return userID;
	}

	public String getUserName() {
		return userName;
	}

	public int getViews() {
		return views;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public void setCategory(int category) {
		this.category = category;
	}

	public void setCent(float cent) {
		this.cent = cent;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public void setGameIconUrl(String gameIconUrl) {
		this.gameIconUrl = gameIconUrl;
	}

	@Override
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLeaveMessageID(String leaveMessageID) {
		this.leaveMessageID = leaveMessageID;
	}

	public void setLeaveTitile(String leaveTitile) {
		this.leaveTitile = leaveTitile;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setPlayGameID(String playGameID) {
		this.playGameID = playGameID;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public void setReplies(int replies) {
		this.replies = replies;
	}

	public void setShareRoleInfo(String shareRoleInfo) {
		this.shareRoleInfo = shareRoleInfo;
	}

	public void setSignture(String signture) {
		this.signture = signture;
	}

	@Override
	public void setStrTime(String time) {
		this.time = time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setViews(int views) {
		this.views = views;
	}

	/**
	 * Returns false for every argument, including this object itself, so list lookups such as
	 * contains never match a Dynamic.
	 */
	@Override
	public boolean equals(Object object) {
		return false;
	}

	/**
	 * Every instance hashes to 0.
	 */
	@Override
	public int hashCode() {
		return 0;
	}

	/**
	 * Labels the output NearByBasic, prints the URL fields raw, and omits category, rating, cent,
	 * beUserID, beUserName and the reply list.
	 */
	@Override
	public String toString() {
		return "NearByBasic [id=" + id + ", userID=" + userID
				+ ", userAvatar=" + userAvatar + ", userName=" + userName
				+ ", strTime=" + time + ", address=" + address
				+ ", views=" + views + ", replies=" + replies
				+ ", playGameID=" + playGameID + ", gameIconUrl=" + gameIconUrl
				+ ", gameName=" + gameName + ", leaveMessageID="
				+ leaveMessageID + ", leaveTitile=" + leaveTitile
				+ ", content=" + content + ", shareRoleInfo=" + shareRoleInfo
				+ ", iconUrl=" + iconUrl + ", picUrl=" + picUrl + ", signture="
				+ signture + ", giftName=" + giftName +"]";
	}

	@Override
	public String getBeUserID() {
		return beUserID;
	}


	public String getBeUserName() {
		return beUserName;
	}


	/**
	 * Lazily creates the list and keeps it, so repeated calls return the same instance that
	 * getDynamic fills.
	 */
	@Override
	public List getReplyList() {
		if (replyList == null) {
			replyList = new ArrayList();
		}
		return replyList;
	}

	@Override
	public void setBeUserID(String beUserID) {
		this.beUserID = beUserID;
	}


	public void setBeUserName(String beUserName) {
		this.beUserName = beUserName;
	}





	/**
	 * Passing null makes the next getReplyList call start a fresh empty list.
	 */
	@Override
	public void setReplyList(List replyList) {
		this.replyList = replyList;
	}



}
