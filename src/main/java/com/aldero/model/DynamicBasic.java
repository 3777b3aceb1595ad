/*
 * Base feed item carrying a category code, a user, time text, a location, an ID, photo-comment
 * text and image, game details and a reply list. Dynamic and DynamicFollowing extend it. The
 * integer constants are the category codes: subclasses set one either in their constructor or
 * while parsing. Equality follows dynamicID, and the URL getters pass stored values through
 * Tool.getStandarUri.
 */
package com.aldero.model;

import com.aldero.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class DynamicBasic extends BaseObject{
	
	public static final int TYPE_ME=15;
	public static final int TYPE_LORD=14;
	
	public static final int LEAVEMESSAGE = 2;//留言格式
	public static final int SEND_FLOWER=5;
	public static final int UPLOAD_PIC=7;
	public static final int MODIFY_PRO=8;
	public static final int MODIFY_SIG=9;
	public static final int DFOLLOWING=11;
	public static final int PHOTOCOMMENT = 13;//照片评论
	public static final int PLAYGAME=1;
	public static final int UPLOAD_ICON=6;
	public static final int SHARE_ROLE=4;
	public static final int RATE=3;
	public static final int OBTAIN_GIFT=10;
	
	
	private static final long serialVersionUID = 1L;
	
	
	
	/**
	 * Defaults to 0, which matches none of the constants.
	 */
	private int category = 0; // 分类(类型)
	private User user=null; // 用户基本信息
	private String strTime = null; // 时间节点字符串
	private String adds=null; //位置
	private String dynamicID= null; //动态ID
	/**
	 * Both photo-comment fields start as empty strings rather than null.
	 */
	private String photoCommentContent = ""; //照片评论的内容
	private String photoCommentUrl = ""; //照片评论的内容中的图片路径
	private String gameId;//游戏ID
	private String gameIconUrl; // 游戏的头像
    private String gameName; // 游戏的名字
    private String beUserID;
    
	private List replyList;//评论列表

	public DynamicBasic() {
		super();
	}

	public String getAdds() {
		return adds;
	}

	public String getBeUserID() {
		return beUserID;
	}

	public int getCategory() {
		return category;
	}

	public String getDynamicID() {
		return dynamicID;
	}

	public String getGameIconUrl() {
		return Tool.getStandarUri(gameIconUrl);
	}

	public String getGameId() {
		return gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public String getPhotoCommentContent() {
		return photoCommentContent;
	}

	public String getPhotoCommentUrl() {
		return Tool.getStandarUri(photoCommentUrl);
	}

	/**
	 * Creates the list on the first call and keeps it, so callers can add replies straight to the
	 * returned list.
	 */
	public List getReplyList() {
		if (replyList == null) {
			replyList = new ArrayList();
		}
		return replyList;
	}

	public String getStrTime() {
		return strTime;
	}

	public User getUser() {
		return user;
	}

	public void setAdds(String adds) {
		this.adds = adds;
	}

	public void setBeUserID(String beUserID) {
		this.beUserID = beUserID;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setDynamicID(String dynamicID) {
		this.dynamicID = dynamicID;
	}

	public void setGameIconUrl(String gameIconUrl) {
		this.gameIconUrl = gameIconUrl;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setPhotoCommentContent(String photoCommentContent) {
		this.photoCommentContent = photoCommentContent;
	}

	public void setPhotoCommentUrl(String photoCommentUrl) {
		this.photoCommentUrl = photoCommentUrl;
	}

	public void setReplyList(List replyList) {
		this.replyList = replyList;
	}

	public void setStrTime(String strTime) {
		this.strTime = strTime;
	}

	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public boolean equals(Object object) {
		// Items are equal when their dynamicIDs match; an item without an ID equals only itself.
		if (!(object instanceof DynamicBasic)) {
			return false;
		}
		// When only the argument lacks an ID, String.equals receives null and returns false.
		if (this.dynamicID == null) {
			return this == object;
		}
		return this.dynamicID.equals(((DynamicBasic) object).getDynamicID());
	}

	/**
	 * Every instance hashes to 0, which keeps hashing consistent with the ID-based equality.
	 */
	@Override
	public int hashCode() {
		return 0;
	}

	/**
	 * Reads replyList directly, so it prints null until getReplyList or setReplyList has supplied
	 * a list. The URL fields appear raw.
	 */
	@Override
	public String toString() {
		return "DynamicBasic [category=" + category + ", user=" + user
				+ ", strTime=" + strTime + ", adds=" + adds + ", dynamicID="
				+ dynamicID + ", photoCommentContent=" + photoCommentContent
				+ ", photoCommentUrl=" + photoCommentUrl + ", replyList="
				+ replyList + ", gameId=" + gameId + ", gameIconUrl="
				+ gameIconUrl + ", gameName=" + gameName + "]";
	}

}
