package com.aldero.model;

import android.text.TextUtils;

import com.aldero.manager.MessageManager;
import com.aldero.manager.UserManager;
import com.aldero.util.Tool;
import com.aldero.util.Util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 用户类
 */
public class User extends BaseObject {
	
	/**
	 * Values for the type field. type starts at 0, which matches none of these constants.
	 */
	public static final int USER_TYPE_OFFICIAL = 900;//官方人员
	public static final int USER_TYPE_VIP = 100;//VIP
	public static final int USER_TYPE_USER = 3;//普通用户
	public static final int USER_TYPE_VISITOR = 2;//访客
	public static final int USER_TYPE_LORD = 4;//游戏领主
	
	public static final int BOY = 0;
	public static final int GIRL = 1;
	
	/**
	 * Values for the type argument of sendMessage. ME attributes the message to this user and
	 * FREND to the other user.
	 */
	public static final int ME = 1;
	public static final int FREND = 2;
	
	private static final long serialVersionUID = 1L;
	/***************************************** 属性 **********************************************/
	private String id = null;// 用户账号
	private String name = null;// 用户昵称
	private String iconUrl = null;// 头像URL
	/**
	 * BOY and GIRL are the values here, and the default 0 equals BOY.
	 */
	private int sex = 0;// 用户性别
	private String province = null;// 所在省份
	private String xianshi = null;// 所在县市
	private String gexingqianmingTime = null;// 个性签名时间
	private String hometown = null;// 家乡
	private String nowtown = null;// 现在住址
	private String zhiye = null;// 职业
	private int alreadyplaygames = 0;// 已玩游戏
	private int followingnums = 0;// 关注数
	/**
	 * followers backs getFollowersnums and setFollowersnums, while fansCount has its own
	 * accessors. readUser fills only fansCount.
	 */
	private int followers = 0;// 粉丝数
	private int gothisNums = 0;// 玩过此游戏人的数量
	private int flowers = 0;// 花朵
	private int fansCount = 0;// 粉丝数
	private int gameLords = 0;// 使用领主游戏的个数
	private ArrayList recentGames = null;//最新玩过的游戏
	private ArrayList havePlayedGames = null;//玩过的游戏
	private String juli = null;//距离
	/**
	 * Conversations, most recent first, as ordered by sendMessage. It is only ever assigned in
	 * getMessageManager, so it is always a LinkedList.
	 */
	private List messages = null;//消息管理者
	private ArrayList followingList = null;//关注的人的列表
	private ArrayList followersList = null;
	private ArrayList dyBasics = null;
	private int age;
	private int birthNian;
	private int birthRi;
	private int birthYue;
	private String phoneNumber = null;
	private LinkedList<Picture> pictures = null;
	private String sign = null;//个性签名 
	private String userAddress = null;
	private String shenmeniandaiString = null;
	/**
	 *是否已经关注该用户
	 */
	private int isAttention = 0;
	/**
	 * 是否已有相册   
	 */
	private int isHavePhotofolder = 0; 
	
	private int leaveNums = 0; //未读留言数
	
	private int unReadNums; //未读消息数
	
	
	private int type = 0;//用户类型
	
	private String themePic = "";//首页主题背景图
	
	private boolean isInvited = false;
	/***************************************** 获取器 **********************************************/

	public User(){}
	public User(String id){
		this.id = id;
	}
	
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the iconUrl
	 */
	public String getIconUrl() {
		// A null or empty iconUrl is replaced on read and written back into the field, so later
		// reads also see the default.
		if (TextUtils.isEmpty(iconUrl) || iconUrl.equals("")){
			iconUrl = "http://203.0.113.10:8085/upload/morentouxiang_1.png";
		}
		return Tool.getStandarUri(iconUrl);
	}

	/**
	 * @return the sex
	 */
	public int getSex() {
		return sex;
	}

	/**
	 * @return the province
	 */
	public String getProvince() {
		return province;
	}

	/**
	 * @return the xianshi
	 */
	public String getXianshi() {
		return xianshi;
	}

	/**
	 * @return the gexingqianmingTime
	 */
	public String getGexingqianmingTime() {
		return gexingqianmingTime;
	}

	/**
	 * @return the hometown
	 */
	public String getHometown() {
		return hometown;
	}

	/**
	 * @return the nowtown
	 */
	public String getNowtown() {
		return nowtown;
	}

	/**
	 * @return the zhiye
	 */
	public String getZhiye() {
		return zhiye;
	}

	/**
	 * @return the alreadyplaygames
	 */
	public int getAlreadyplaygames() {
		return alreadyplaygames;
	}

	/**
	 * @return the followingnums
	 */
	public int getFollowingnums() {
		return followingnums;
	}

	/**
	 * @return the followersnums
	 */
	public int getFollowersnums() {
		return followers;
	}

	/**
	 * @return the gothisNums
	 */
	public int getGothisNums() {
		return gothisNums;
	}

	/**
	 * @return the flowers
	 */
	public int getFlowers() {
		return flowers;
	}

	/**
	 * @return the juli
	 */
	public String getJuli() {
		return juli;
	}

	public int getType() {
		return type;
	}

	public String getThemePic() {
		return Tool.getStandarUri(themePic);
	}

	/**
	 * Creates the list lazily. The other message methods call this first, so messages is not null
	 * when they use it.
	 */
	public List getMessageManager(){
		if(messages == null){
			messages = new LinkedList<MessageManager>();
		}
		return messages;
	}
	
	/**
	 * Looks up the conversation with user using a throwaway MessageManager as the key, so matching
	 * depends on MessageManager.equals. Returns null when no conversation exists.
	 */
	public List getMessages(User user){ 
		getMessageManager();
		List lt = null;
		MessageManager mm = new MessageManager(user); 
		
		if(getMessageManager().contains(mm)){ 
			int index = getMessageManager().indexOf(mm);
			mm = (MessageManager)getMessageManager().get(index); 
			lt = mm.getMessageList();
		}
		return lt;
	}
	
	/**
	 * Returns the stored manager if one matches. Otherwise it returns a new manager that is not
	 * added to the list, so messages added to it are not kept here.
	 */
	public MessageManager getMessageManager(User user){
		getMessageManager();
		
		MessageManager mm = new MessageManager(user); 
		
		if(getMessageManager().contains(mm)){ 
			int index = getMessageManager().indexOf(mm);
			mm = (MessageManager)getMessageManager().get(index); 
		}
		return mm;
	}
	
	public LinkedList<Picture> getPictures(){
		if(pictures == null){
			pictures = new LinkedList<Picture>();
		}
		return pictures;
	}

	/**
	 * @return the followersList
	 */
	public ArrayList getFollowersList() {
		if (followersList == null){
			followersList = new ArrayList();
		}
		return followersList;
	}

	/**
	 * @return the followingList
	 */
	public ArrayList getFollowingList() {
		if (followingList == null){
			followingList = new ArrayList();
		}
		return followingList;
	}
	
	/**
	 * Followers, following, recent games, played games and pictures all skip entries already
	 * present according to equals, which for users means the same id. addDynamic has no such
	 * check.
	 */
	public void addFollowingPerson(User user) {
		ArrayList u = getFollowingList();
		if(!u.contains(user)){
			u.add(user);
		}
	}
	
	public void addFollowersPerson(User user) {
		ArrayList u = getFollowersList();
		if(!u.contains(user)){
			u.add(user);
		}
	}

	public void addRecentGame(Game g){
		if(!getRecentGames().contains(g)){
			getRecentGames().add(g);
		}
	}
	
	/**
	 * Calling getHavePlayedGames in the condition creates the list before the direct field access
	 * below. Without that call the field could still be null.
	 */
	public void addHePlayingGame(Game g){
		if(!getHavePlayedGames().contains(g)){
			havePlayedGames.add(g);
		}
	}

	public void addPicture(Picture p){
		LinkedList lt = getPictures();
		if(!lt.contains(p)){
			lt.add(p);
		}
	}
	
	
	/**
	 * 添加用户的发帖
	 * @param d
	 */
	public void addDynamic(DynamicBasic d){
		this.getDyBasics().add(d);
	}
	
	/**
	 * @return the dyBasics
	 */
	public ArrayList getDyBasics() {
		if(dyBasics == null){
			dyBasics = new ArrayList();
		}
		return dyBasics;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param iconUrl
	 *            the iconUrl to set
	 */
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * @param sex
	 *            the sex to set
	 */
	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * @param province
	 *            the province to set
	 */
	public void setProvince(String province) {
		this.province = province;
	}

	/**
	 * @param xianshi
	 *            the xianshi to set
	 */
	public void setXianshi(String xianshi) {
		this.xianshi = xianshi;
	}

	/**
	 * @param gexingqianmingTime
	 *            the gexingqianmingTime to set
	 */
	public void setGexingqianmingTime(String gexingqianmingTime) {
		this.gexingqianmingTime = gexingqianmingTime;
	}

	/**
	 * @param hometown
	 *            the hometown to set
	 */
	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	/**
	 * @param nowtown
	 *            the nowtown to set
	 */
	public void setNowtown(String nowtown) {
		this.nowtown = nowtown;
	}

	/**
	 * @param zhiye
	 *            the zhiye to set
	 */
	public void setZhiye(String zhiye) {
		this.zhiye = zhiye;
	}

	/**
	 * @param alreadyplaygames
	 *            the alreadyplaygames to set
	 */
	public void setAlreadyplaygames(int alreadyplaygames) {
		this.alreadyplaygames = alreadyplaygames;
	}

	/**
	 * @param followingnums
	 *            the followingnums to set
	 */
	public void setFollowingnums(int followingnums) {
		this.followingnums = followingnums;
	}

	/**
	 * @param followersnums
	 *            the followersnums to set
	 */
	public void setFollowersnums(int followersnums) {
		this.followers = followersnums;
	}

	/**
	 * @param gothisNums
	 *            the gothisNums to set
	 */
	public void setGothisNums(int gothisNums) {
		this.gothisNums = gothisNums;
	}

	/**
	 * @param flowers
	 *            the flowers to set
	 */
	public void setFlowers(int flowers) {
		this.flowers = flowers;
	}

	/**
	 * @param juli
	 *            the juli to set
	 */
	public void setJuli(String juli) {
		this.juli = juli;
	}

	/**
	 * @return the recentGames
	 */
	public ArrayList getRecentGames() {
		if (recentGames == null){
			recentGames = new ArrayList();
		}
		return recentGames;
	}

	/**
	 * @param recentGames
	 *            the recentGames to set
	 */
	public void setRecentGames(ArrayList recentGames) {
		this.recentGames = recentGames;
	}

	/**
	 * @return the havePlayingGames
	 */
	public ArrayList getHavePlayedGames() {
		if (havePlayedGames == null){
			havePlayedGames = new ArrayList();
		}
		return havePlayedGames;
	}

	/**
	 * @param havePlayingGames
	 *            the havePlayingGames to set
	 */
	public void setHavePlayedGames(ArrayList havePlayingGames) {
		this.havePlayedGames = havePlayingGames;
	}

	/**
	 * @return the fansCount
	 */
	public int getFansCount() {
		return fansCount;
	}

	/**
	 * @param fansCount the fansCount to set
	 */
	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	/**
	 * @return the age
	 */
	public int getAge() {
		return age;
	}

	/**
	 * @param age the age to set
	 */
	public void setAge(int age) {
		this.age = age;
	}

	/**
	 * @return the birthNian
	 */
	public int getBirthNian() {
		return birthNian;
	}

	/**
	 * @param birthNian the birthNian to set
	 */
	public void setBirthNian(int birthNian) {
		this.birthNian = birthNian;
	}

	/**
	 * @return the birthRi
	 */
	public int getBirthRi() {
		return birthRi;
	}

	/**
	 * @param birthRi the birthRi to set
	 */
	public void setBirthRi(int birthRi) {
		this.birthRi = birthRi;
	}

	/**
	 * @return the birthYue
	 */
	public int getBirthYue() {
		return birthYue;
	}

	/**
	 * @param birthYue the birthYue to set
	 */
	public void setBirthYue(int birthYue) {
		this.birthYue = birthYue;
	}

	/**
	 * @return the phoneNumber
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * @param phoneNumber the phoneNumber to set
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	/**
	 * @return the gexingqianming
	 */
	public String getGexingqianming() {
		return sign;
	}

	/**
	 * @param sign the gexingqianming to set
	 */
	public void setGexingqianming(String sign) {
		this.sign = sign;
	} 

	/**
	 * @return the userAddress
	 */
	public String getUserAddress() {
		return userAddress;
	}

	/**
	 * @param userAddress the userAddress to set
	 */
	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	/**
	 * @return the shenmeniandaiString
	 */
	public String getShenmeniandaiString() {
		return shenmeniandaiString;
	}

	/**
	 * @param shenmeniandaiString the shenmeniandaiString to set
	 */
	public void setShenmeniandaiString(String shenmeniandaiString) {
		this.shenmeniandaiString = shenmeniandaiString;
	}

	/**
	 * @return the isAttention
	 */
	public int getIsAttention() {
		return isAttention;
	}

	/**
	 * @param isAttention the isAttention to set
	 */
	public void setIsAttention(int isAttention) {
		this.isAttention = isAttention;
	}

	public int getIsHavePhotofolder() {
		return isHavePhotofolder;
	}

	/**
	 * @param isHavePhotofolder the isHavePhotofolder to set
	 */
	public void setIsHavePhotofolder(int isHavePhotofolder) {
		this.isHavePhotofolder = isHavePhotofolder;
	}
	
	

	/**
	 * @return the unReadNums
	 */
	public int getUnReadNums() {
		return unReadNums;
	}
	
	public int getLeaveNums(){
		return leaveNums;
	}

	/**
	 * @param unReadNums the unReadNums to set
	 */
	public void setUnReadNums(int unReadNums) {
		this.unReadNums = unReadNums;
	}
	
	public void setLeaveNums(int leaveNums){
		this.leaveNums = leaveNums;
	}
	
	/**
	 * @return the gameLords
	 */
	public int getGameLords() {
		return gameLords;
	}


	/**
	 * @param gameLords the gameLords to set
	 */
	public void setGameLords(int gameLords) {
		this.gameLords = gameLords;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setThemePic(String themePic) {
		this.themePic = themePic;
	}

	public void setPictures(LinkedList pictures) {
		this.pictures = pictures;
	}

	public boolean isInvited() {
		return isInvited;
	}

	public void setInvited(boolean isInvited) {
		this.isInvited = isInvited;
	}
	
	@Override
	public boolean equals(Object o) {
		// Equal only to another User with the same id. Any other type is unequal.
		boolean result = false;
		if(o instanceof User){
			User o1 = (User)o;
			result = o1.getId().equals(this.id);
		}
		return result;
	}
	/**
	 *  添加消息
	 * @param user	对方用户
	 * @param msg	消息内容
	 * @param msgId 消息id
	 * @param type	消息类型
	 */
	public void sendMessage(User user,String msg,String msgId,int type){
		// This cast holds because the field is only ever set to a LinkedList.
		LinkedList lt = (LinkedList)getMessageManager();
		MessageManager mm = new MessageManager(user);
		if(lt.contains(mm)){
			int index = lt.indexOf(mm); 
			mm = (MessageManager)lt.get(index);
			lt.remove(index);
			lt.addFirst(mm);
		}else{
			lt.addFirst(mm);
		}
		switch (type) {
		case ME:
			mm.addMessage(this, msg,msgId);
			break;
		case FREND:
			mm.addMessage(user, msg,msgId); 
			break;
		default:
			break;
		}
		return;
	}

	@Override
	public int hashCode() {
		return 0;
	}
	
	@Override
	public String toString() {
		return name+"  "+id;
	}
	
	
	/**
	 * Fills the User that UserManager returns for each userID instead of creating a new one. A
	 * missing required key throws JSONException to the caller, and users already added stay in lt.
	 */
	public static void readUser(JSONObject jb,ArrayList lt)throws JSONException{
			JSONArray ja = jb.getJSONArray("User");
			for(int i=0;i<ja.length();i++){
				JSONObject j = (JSONObject)ja.opt(i);
				String userId = j.getString("userID"); 
				User user = UserManager.getIns().getUser(userId);
				user.setSex(j.getInt("userSex"));
				user.setIconUrl(j.getString("userAvatar"));
				user.setName(j.getString("userName"));
				user.setFlowers(j.getInt("userFlowers"));
				// userSign is optional. A failure is logged and the rest of the entry is still
				// read.
				try{
					user.setGexingqianming(j.getString("userSign"));
				}catch(Exception e){
					e.printStackTrace();
				}
				user.setFansCount(j.getInt("userFansCount"));
				
				if(!lt.contains(user)){
					lt.add(user);
				}
				
				// Games are read only when isGame is non-zero. This happens after the user is
				// already in lt, so a bad game entry leaves the user listed.
				int isGame = j.getInt("isGame");
				if(isGame != 0){
					JSONArray ja1 = j.getJSONArray("Game");
					for(int k=0;k<ja1.length();k++){
						Game g = new Game();
						JSONObject j1 = (JSONObject)ja1.opt(k);
						g.setStrGoodsID(j1.getString("strGoodsID"));
						g.setStrIconUrl(j1.getString("strIconUrl"));
						user.addRecentGame(g);
					}
				}
				
			}
	}
	
	/**
	 * Lenient parse: optString yields "" for missing keys, and each entry gets a fresh User.
	 */
	public static void readUserForLord(JSONObject jb,ArrayList lt){
			JSONArray ja = jb.optJSONArray("User");
			if(ja == null){
				return;
			}
			for(int i=0;i<ja.length();i++){
				JSONObject j = (JSONObject)ja.opt(i);
				User user = new User();
				user.setId(j.optString("userID"));
				user.setSex(Util.getIntFromJson(j, "userSex"));
				user.setIconUrl(j.optString("userAvatar"));
				user.setName(j.optString("userName"));
				user.setGameLords(Util.getIntFromJson(j,"gameLords"));
				// Anything thrown in this block, including a missing gameList, skips adding this
				// user to lt. The loop then continues with the next entry.
				try{
					user.setGexingqianming(j.optString("userSign"));
					JSONArray ja1 = j.optJSONArray("gameList");
					for(int k=0;k<ja1.length();k++){
						Game g = new Game();
						JSONObject j1 = (JSONObject)ja1.opt(k);
						g.setStrGoodsID(j1.optString("gameID"));
						g.setStrIconUrl(j1.optString("gameIcon"));
						user.addRecentGame(g);
					}
					
					// Removes duplicates by id through User.equals.
					if(!lt.contains(user)){
						lt.add(user);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
	}

}
