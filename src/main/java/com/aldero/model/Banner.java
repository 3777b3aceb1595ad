/*
 * Serializable model of a promotional banner: an image, a title and a target-screen code, plus the
 * values that screen needs, such as a goods ID, a game category or a page address. The getters for
 * the image and activity addresses pass the stored value through Tool.getStandarUri, while the
 * other getters return fields as set. Equality is keyed on imageName alone. The integer constants
 * are codes exposed to other code; none is referenced inside this class.
 */
package com.aldero.model;

import com.aldero.util.Tool;

public class Banner extends BaseObject{
	
	public static final int BANNER_CATEGORY = 3;
	
	public static final int BANNER_GAMEID = 1;
	public static final int BANNER_GO_HOMEPAGE = 6;
	public static final int STATE_PIC = 7;//不需要跳转界面
	public static final int HUODONG = 4;//活动 
	//		    field: huodong:领取代金券的地址，用显示在网页
	
	// 不需要跳转界面
	public static final int ITEM_GAMEID = 5;
	
	public static final int BANNER_FLOWERLIST = 8;//跳转到送花列表

	private static final long serialVersionUID = 1L;
    //"raidersUrl":攻略,
    //"prerogativeUrl":特权
	private String imageName;
	/**
	 * These three fields are read and written only through their accessors. toString leaves them
	 * out, along with imageName.
	 */
	private String consumeFlow;
	private String raidersUrl;
	private String prerogativeUrl;
	
	private String strImageUrl = null; // 描述图片的URL
	private String strShowText = null; // 显示的标题
	private String goodsId = null; // 商品的id：作用于xuanchuan
	/**
	 * Starts at -1, a value none of the class constants uses, so an unset banner matches no target
	 * code.
	 */
	private int category = -1; // 点击Banner跳转的目标界面
	private String bannerID = null; // banner的ID
	private int iStarNums = 0; //参与的总人数
	/**
	 * Defaults to a non-empty placeholder label, so getGameName returns text even when no name was
	 * set.
	 */
	private String gameName = "游戏名";//跳转到分类下游戏列表
	private String huodong = null; //活动 领取代金券的地址，用显示在网页
	private String xuanChuan = null;  //广告界面的名字
	private String userID = null; //用户ID
	private int gameCategory = 0;//跳转到分类下游戏列表 啥分类
	
	
	
	public Banner() {
		super();
	}

	public String getBannerID() {
		return bannerID;
	}

	public int getCategory() {
		return category;
	}

	public String getGameName() {
		return gameName;
	}

	public int getGameCategory() {
		return gameCategory;
	}

	public String getGoodsId() {
		return goodsId;
	}

	/**
	 * Returns the stored address after Tool.getStandarUri, while setHuodong keeps the raw value.
	 * getStrImageUrl treats its field the same way.
	 */
	public String getHuodong() {
		return Tool.getStandarUri(huodong);
	}

	public String getStrImageUrl() {
		return Tool.getStandarUri(strImageUrl);
	}

	public String getStrShowText() {
		return strShowText;
	}

	public String getUserID() {
		return userID;
	}

	public String getXuanChuan() {
		return xuanChuan;
	}

	public int getiStarNums() {
		return iStarNums;
	}

	public void setBannerID(String bannerID) {
		this.bannerID = bannerID;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setGameCategory(int gameCategory) {
		this.gameCategory = gameCategory;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setHuodong(String huodong) {
		this.huodong = huodong;
	}

	/**
	 * The setter name drops the i prefix that the getter keeps. Both touch iStarNums.
	 */
	public void setStarNums(int iStarNums) {
		this.iStarNums = iStarNums;
	}

	public void setStrImageUrl(String strImageUrl) {
		this.strImageUrl = strImageUrl;
	}

	public void setStrShowText(String strShowText) {
		this.strShowText = strShowText;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setXuanChuan(String xuanChuan) {
		this.xuanChuan = xuanChuan;
	}

	/**
	 * Compares imageName only, reading the argument's field directly, so the other banner's
	 * imageName must be non-null for the call to complete.
	 */
	@Override
	public boolean equals(Object object) {
		if (object instanceof Banner){
			if (((Banner) object).imageName.equals(this.imageName)){
				return true;
			}
		}
		return false;
	}

	/**
	 * A constant hash keeps hashCode consistent with the imageName equality.
	 */
	@Override
	public int hashCode() {
		return 0;
	}

	/**
	 * Prints the URL fields raw, without Tool.getStandarUri, and omits imageName, consumeFlow,
	 * raidersUrl and prerogativeUrl.
	 */
	@Override
	public String toString() {
		return "Banner [strImageUrl=" + strImageUrl + ", strShowText="
				+ strShowText + ", goodsId=" + goodsId + ", gameCategory=" + gameCategory
				+ ", category=" + category + ", bannerID=" + bannerID
				+ ", iStarNums=" + iStarNums + ", gameName=" + gameName
				+ ", xuanChuan=" + xuanChuan + ", userID=" + userID
				+ ", huodong=" + huodong + "]";
	}

	public String getImageName() {
		return imageName;
	}

	public String getConsumeFlow() {
		return consumeFlow;
	}

	public String getRaidersUrl() {
		return raidersUrl;
	}

	public String getPrerogativeUrl() {
		return prerogativeUrl;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setConsumeFlow(String consumeFlow) {
		this.consumeFlow = consumeFlow;
	}

	public void setRaidersUrl(String raidersUrl) {
		this.raidersUrl = raidersUrl;
	}

	public void setPrerogativeUrl(String prerogativeUrl) {
		this.prerogativeUrl = prerogativeUrl;
	}
}
