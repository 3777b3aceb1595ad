/*
 * Holds one game's store data: identity, URLs, version and download state, counters, and lists of
 * related games, users, exchange methods, comments and gifts. Those lists and the AppInfo are
 * created on first access, so their getters never return null. URL fields are stored as given and
 * passed through Tool.getStandarUri on each read. Two games are equal by goods ID or by AppInfo
 * package name, and that equality drives the duplicate checks in every add method and in the
 * static JSON parser getExchangeGame.
 */
package com.aldero.model;

import android.view.View;

import com.aldero.util.Logger;
import com.aldero.util.Tool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Game extends BaseObject{
	private static final long serialVersionUID = 1L;
	public static final String TAG = "Game";
	/**
	 * strGoodsID starts as null, not empty; when the other game's ID is null, equals falls back to
	 * comparing package names.
	 */
	private String strGoodsID = null,// 游戏在服务器上是唯一标识 
				strIconUrl = "",// 游戏图标的下载地址
				strdownUrl = "", // 游戏下载地址
				strDetailText = "", // 游戏描述
				strUpdateTime = "", // 游戏更新时间(时间格式为yyyy-mm-dd hh:mi:ss)例:2012-09-11 12:14:00
				versionName="";
	
	private int iVersion = 0; // 游戏版本号 (从商店服务器获取的)
	
	private int mostNewVersion = 0; // 游戏更新之后版本号
	
	private String gameBannerpicString = "";// 游戏大图地址
	
	private double dGameSize = 0;// 游戏大小
	private int progressIndex;// 下载游戏百分比
	
	private AppInfo appInfo = null;
	/**游戏评星*/
	private int iStarCount = 5;// 初始是5颗星
	/**下载数*/
	private int iDownCount = 0;
	/**在线数*/
	private int iOnlineCount = 0;
	/**游戏类型*/
	private String strGameType = "";
	/**游戏数据包名*/
	private String strApkName = "";
	/**游戏详情预览图集，用逗号分隔*/
	private String strDetailPic = "";
	private String strUpdateInfo = "";// 游戏更新新功能
	
	/**详情图url数组*/
	private String[] detailPicArr = null;
	
	/**从本地还是从网络读取图标*/
	public static final int LOCALED = 4,
							LOCALED_NOFILE = 5,
							INSTALLED = 6;
	/**正在下载或等待下载 下载暂停 下载完成*/	
	public static final int DOWNING = 1, PAUSE = 2, FINISHED = 3,NO_DOWN=0;
	/**游戏是否存在更新包*/
	public static final int YES= 1,NO =0 ;
	public static final int CODE_NEW_SERVER_YES = 1, CODE_NEW_SERVER_NO=0;//获取游戏详情时查看更新的包是否是最新的0 为否，1 为是
	public static final int BANNER_DETAIL = 1, BANNNER_MANYGAME = 3, BANNER_HUODONG=4;//广告类型
	
	/**下载暂停标志*/
	private  int downState =  0;
	
	/**游戏宣传*/
	private String strGameXunanChuan = "";
	
	private View gameView = null;
	
	private long gamesizelong = 0;
	/**是否有偷窥包*/
	private int isHaveFisherPkg = 0;
	/**可能喜欢的游戏列表*/
	private List maybelikeGames = null;
	/**其它用户同时玩的用户列表*/
	private List alsoPlayingUsers = null;

	/**移动换游戏*/
	private List mExchangeGames = null;
	private List mExchangeMethods = null;
	/**评论*/
	private ArrayList lCommentGames = null;
	/**
	 * Defaults to 1 and is only read and written through its accessors.
	 */
	private int bannerSex = 1;
	
	private FisherGift fisherGift = null;
	
	/**游戏状态 进行中-已完成*/
	private String operate;
	private int yiping;
	/**消耗流量*/
	private String consumeFlow = "";
	/**历时时间*/
	private String playTime = "";
	/**是否忽略更新*/
	private boolean skipUpdate = false;
	/**已玩时长*/
	private long playedTime = 0;
	private long usedFlowrate = 0;
	private int notificationID;
	
	/**新游首发 检测是否为新的游戏服务器*/
	private int isNewServer ;
	private int checkTime;
	
	private String strGameNameInIdianStore = "";
	private String lordName;
	private String lordID;
	private String lordIconUrl;
	private ArrayList playersList;
	private String data;
	private String reviews;
	
	private String raiders;
	
	private ArrayList fisherGiftList = null;
	
	
	public String getStrGameXunanChuan() {
		return strGameXunanChuan;
	}

	public View getGameView() {
		return gameView;
	}
	
	public void setGameView(View gameView) {
		this.gameView = gameView;
	}

	public long getGamesizelong() {
		return gamesizelong;
	}
	public void setGamesizelong(long gamesizelong) {
		this.gamesizelong = gamesizelong;
	}
	
	
	public int getIsHaveFisherPkg() {
		return isHaveFisherPkg;
	}

	public void setIsHaveFisherPkg(int isHaveFisherPkg) {
		this.isHaveFisherPkg = isHaveFisherPkg;
	}

	/**
	 * The returned list is the live field, so items a caller adds to it change this game; the same
	 * lazy pattern backs the other list getters below.
	 */
	public List getMaybelikeGames() {
		if (maybelikeGames == null) {
			maybelikeGames = new ArrayList();
		}
		return maybelikeGames;
	}
	
	/**
	 * contains relies on Game.equals, so a game sharing this goods ID or package name with one
	 * already listed is skipped.
	 */
	public void addMayBeLikeGame(Game game){
		if (!getMaybelikeGames().contains(game)) {
			getMaybelikeGames().add(game);
		}
	}
	
	public List getAlsoPlayingUsers() {
		if (alsoPlayingUsers == null) {
			alsoPlayingUsers = new ArrayList();
		}
		return alsoPlayingUsers;
	}

	/**
	 * Duplicates are judged by User.equals, so whether two users count as the same depends on that
	 * class.
	 */
	public void addAlsoPlaythisGameUser(User playUser){
		if (!getAlsoPlayingUsers().contains(playUser)) {
			getAlsoPlayingUsers().add(playUser);
		}
	}

	public void setStrGameXunanChuan(String strGameXunanChuan) {
		this.strGameXunanChuan = strGameXunanChuan;
	}

	public int getDownState() {
		return downState;
	}
	public void setDownState(int downState) {
		this.downState = downState;
	}

	/**
	 * Returns null until setStrDetailPic has run, and returns the stored array itself rather than
	 * a copy.
	 */
	public String[] getDetailPicArray(){
		return detailPicArr;
	}
	
	public String getStrGameType() {
		return strGameType;
	}

	public void setStrGameType(String strGameType) {
		this.strGameType = strGameType;
	}

	public String getStrApkName() {
		return strApkName;
	}

	public void setStrApkName(String strApkName) {
		this.strApkName = strApkName;
	}

	public String getStrDetailPic() {
		return strDetailPic;
	}

	public void setStrDetailPic(String strDetailPic) {
		// Splitting "a.png,b.png" gives two entries, each rewritten by Tool.getStandarUri; an
		// empty string still gives one empty entry, trailing empty entries are dropped by split,
		// and a null argument throws before either field changes.
		String[] tempUrlArr = strDetailPic.split(",");
		for(int i=0;i<tempUrlArr.length;i++){
			String s = tempUrlArr[i];
			tempUrlArr[i] = Tool.getStandarUri(s);
		}
		// The array and the raw string are set from the same input, so getStrDetailPic and
		// getDetailPicArray stay in step as long as this setter is the only writer.
		detailPicArr = tempUrlArr;
		this.strDetailPic = strDetailPic;
	}

	public String getStrUpdateInfo() {
		return strUpdateInfo;
	}

	public void setStrUpdateInfo(String strUpdateInfo) {
		this.strUpdateInfo = strUpdateInfo;
	}

	public int getProgressIndex() {
		return progressIndex;
	}

	public void setProgressIndex(int progressIndex) {
		this.progressIndex = progressIndex;
	}

	/**
	 * Synchronized so two threads reaching the first call together share one AppInfo instead of
	 * each creating its own.
	 */
	public synchronized AppInfo getAppInfo() {
		if(appInfo == null){
			appInfo = new AppInfo();
		}
		return appInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public double getdGameSize() {
		return dGameSize;
	}

	public void setdGameSize(double dGameSize) {
		this.dGameSize = dGameSize;
	}

	public String getGameBannerpicString() {
		// Normalised on every read; toString prints the raw stored value instead.
		return Tool.getStandarUri(gameBannerpicString);
	}

	public void setGameBannerpicString(String gameBannerpicString) {
		this.gameBannerpicString = gameBannerpicString;
	}

	public int getMostNewVersion() {
		
		return mostNewVersion;
	}

	public void setMostNewVersion(int mostNewVersion) {
		this.mostNewVersion = mostNewVersion;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getStrdownUrl() {
		return Tool.getStandarUri(strdownUrl);
	}

	public void setStrdownUrl(String strdownUrl) {
		this.strdownUrl = strdownUrl;
	}

	public String getStrDetailText() {
		return strDetailText;
	}

	public void setStrDetailText(String strDetailText) {
		this.strDetailText = strDetailText;
	}

	public String getStrUpdateTime() {
		// Expects the stored text to start with yyyy-mm-dd: "2012-09-11 12:14:00" gives month
		// "09", day "11", year "2012", returned as "2012年09月11日".
		try{
			String subString = strUpdateTime.substring(5, 7);
			String substring1 = strUpdateTime.substring(8, 10);
			String year = strUpdateTime.substring(0, 4);
			return year+"年"+subString+"月"+substring1+"日";
		}catch(Exception e){
			// A null field or text shorter than ten characters throws; the field is then
			// overwritten with "", so every later call also returns "".
			return strUpdateTime = "";
		}
	}

	public void setStrUpdateTime(String strUpdateTime) {
		this.strUpdateTime = strUpdateTime;
	}

	public int getiStarCount() {
		return iStarCount;
	}

	public void setiStarCount(int iStarCount) {
		this.iStarCount = iStarCount;
	}

	public int getiDownCount() {
		return iDownCount;
	}

	public void setiDownCount(int iDownCount) {
		this.iDownCount = iDownCount;
	}

	public int getiOnlineCount() {
		return iOnlineCount;
	}

	public void setiOnlineCount(int iOnlineCount) {
		this.iOnlineCount = iOnlineCount;
	}

	/**
	 * The field is a byte and the setter takes a byte, so values are limited to -128..127; the
	 * getter widens to int.
	 */
	public int getiSex() {
		return iSex;
	}

	public void setiSex(byte iSex) {
		this.iSex = iSex;
	}

	private byte iSex = 0;
	

	public String getStrGoodsID() {
		return strGoodsID;
	}
	public void setStrGoodsID(String strGoodsID) {
		this.strGoodsID = strGoodsID;
	}
	/**游戏图标*/
	public String getStrIconUrl() {
		return Tool.getStandarUri(strIconUrl);
	}
	public void setStrIconUrl(String strIconUrl) {
		this.strIconUrl = strIconUrl;
	}
	
	
	public int getiVersion() {
		return iVersion;
	}
	public void setiVersion(int iVersion) {
		this.iVersion = iVersion;
	}
	public String getStrGameNameInIdianStore() {
		return strGameNameInIdianStore;
	}
	/**
	 * Also writes the name as the AppInfo label, creating the AppInfo if none exists yet.
	 */
	public void setStrGameNameInIdianStore(String strGameNameInIdianStore) {
		this.strGameNameInIdianStore = strGameNameInIdianStore;
		getAppInfo().setAppLabel(strGameNameInIdianStore);
	}
	@Override
	public boolean equals(Object o) {
		if (o instanceof Game) {
			Game game = (Game) o;
			// First check: equal when the other game has a non-null goods ID that matches this
			// one.
			if (game.getStrGoodsID()!=null&&game.getStrGoodsID().equals(getStrGoodsID())) {
				return true;
			}else if(game.getAppInfo().getPkgName()==null){
				return false;
			}else if(game.getAppInfo().getPkgName().equals(getAppInfo().getPkgName()))
				return true;
		}
		return false;
	}
	@Override
	public int hashCode() {
		// Every game hashes to 0, because two equal games may share only a package name and not a
		// goods ID; hash sets and maps therefore work but compare each entry by equals.
		return 0;
	}
	public List getExchangeGames() {
		if (mExchangeGames == null) {
			mExchangeGames = new ArrayList();
		}
		return mExchangeGames;
	}
	
	public void addExchangeGames(Game game){
		if (!getExchangeGames().contains(game)) {
			getExchangeGames().add(game);
		}
	}
	
	public List getExchangeMethod() {
		if (mExchangeMethods == null) {
			mExchangeMethods = new ArrayList();
		}
		return mExchangeMethods;
	}
	
	/**
	 * Builds the gift only while none exists; later calls are ignored until setFisherGift replaces
	 * or clears it.
	 */
	public void setFisherValue(String ads, String giftName, String content, String giftPassWord ){
		if (fisherGift == null) {
			fisherGift = new FisherGift();
			fisherGift.setStrAds(ads);
			fisherGift.setStrContent(content);
			fisherGift.setStrGiftName(giftName);
			fisherGift.setStrGiftPassWord(giftPassWord);
		}
	}

	public void addExchangeMethod(ExchangeMethod exchangeMethod){
		if (!getExchangeMethod().contains(exchangeMethod)) {
			getExchangeMethod().add(exchangeMethod);
		}
	}
	/**静态方法*/
	public static void getExchangeGame(ArrayList games, JSONObject json)
	{
		try
		{
			// A missing key, wrong type or non-object element throws and is caught below; the loop
			// then stops, games added so far stay in the list and the game being built is dropped.
			JSONArray array = json.getJSONArray("Game");
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject jsonObject = (JSONObject) array.opt(i);
				Game game = new Game();
				// Required keys per game: strGameName, strGoodsID, strIconUrl and the
				// conversionMethod array.
				game.setStrGameNameInIdianStore(jsonObject
						.getString("strGameName"));
				game.setStrGoodsID(jsonObject.getString("strGoodsID"));
				game.setStrIconUrl(jsonObject.getString("strIconUrl"));
				JSONArray array2 = jsonObject.getJSONArray("conversionMethod");
				for (int j = 0; j < array2.length(); j++)
				{
					JSONObject jsonObject3 = (JSONObject) array2.opt(j);
					ExchangeMethod method = new ExchangeMethod();
					Logger.getInstance().w(TAG, "==jsonObject3==" + jsonObject3);
					// The JSON "amount" value is stored through setAccount; consumeFlowers and
					// unit must also be present or parsing of the whole array stops.
					method.setAccount(jsonObject3.getInt("amount"));
					method.setConsumeFlowers(jsonObject3.getInt("consumeFlowers"));
					method.setUnit(jsonObject3.getString("unit"));
					game.addExchangeMethod(method);
				}
				// Uses Game.equals, so an entry whose goods ID or package name is already in the
				// caller's list is not added again.
				if (!games.contains(game))
				{
					games.add(game);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The list is created on first access, so addComment can always insert into it.
	 */
	public ArrayList getCommentsList() {
		if (lCommentGames == null) {
			lCommentGames = new ArrayList();
		}
		return lCommentGames;
	}
	
	public void addComment(User user, String content, float cent, String time){
		DynamicRateGame comment = new DynamicRateGame();
		comment.setUser(user);
		comment.setStrTime(time);
		comment.setStrContent(content);
		comment.setCent(cent);
		// Inserted at index 0, so the list holds comments newest first.
		getCommentsList().add(0, comment);
	}

	public int getBannerSex() {
		return bannerSex;
	}

	public void setBannerSex(int bannerSex) {
		this.bannerSex = bannerSex;
	}
	
	

	public FisherGift getFisherGift() {
		return fisherGift;
	}

	public void setFisherGift(FisherGift fisherGift) {
		this.fisherGift = fisherGift;
	}

	public int getYiPing() {
		return yiping;
	}
	

	/**
	 * Integer division truncates: 25000 gives "2万", 1500 gives "1千", 1000 gives "1000".
	 */
	public String getPlays() {

		if (yiping > 10000) {
			return yiping / 10000 + "万";
		}

		// Exactly 10000 fails the first test and lands here, giving "10千".
		if (yiping > 1000) {
			return yiping / 1000 + "千";
		}

		return String.valueOf(yiping);

	}
	
	public void setYiPing(int iyiping) {
		this.yiping = iyiping;
	}

	public String getOperate() {
		return operate;
	}

	public void setOperate(String operate) {
		this.operate = operate;
	}

	public String getConsumeFlow() {
		return consumeFlow;
	}

	public void setConsumeFlow(String consumeFlow) {
		this.consumeFlow = consumeFlow;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public boolean isSkipUpdate() {
		return skipUpdate;
	}

	public void setSkipUpdate(boolean skipUpdate) {
		this.skipUpdate = skipUpdate;
	}

	public long getPlayedTime() {
		return playedTime;
	}

	public void setPlayedTime(long playedTime) {
		this.playedTime = playedTime;
	}

	public long getUsedFlowrate() {
		return usedFlowrate;
	}

	public void setUsedFlowrate(long usedFlowrate) {
		this.usedFlowrate = usedFlowrate;
	}

	public int getNotificationID() {
		return notificationID;
	}

	public void setNotificationID(int notificationID) {
		this.notificationID = notificationID;
	}

	public int getIsNewServer() {
		return isNewServer;
	}

	public void setIsNewServer(int isNewServer) {
		this.isNewServer = isNewServer;
	}

	public int getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(int checkTime) {
		this.checkTime = checkTime;
	}

	public String getLordName() {
		return lordName;
	}

	public void setLordName(String lordName) {
		this.lordName = lordName;
	}

	public String getLordID() {
		return lordID;
	}

	public void setLordID(String lordID) {
		this.lordID = lordID;
	}

	public String getLordIconUrl() {
		// Stored raw and normalised on read, like the other URL getters.
		return Tool.getStandarUri(lordIconUrl);
	}

	public void setLordIconUrl(String lordIconUrl) {
		this.lordIconUrl = lordIconUrl;
	}

	public ArrayList getPlayersList() {
		// A null set through setPlayersList is replaced by a new empty list on the next call.
		if (playersList == null) {
			playersList = new ArrayList();
		}
		return playersList;
	}

	public void setPlayersList(ArrayList playersList) {
		this.playersList = playersList;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getReviews() {
		return reviews;
	}

	public void setReviews(String reviews) {
		this.reviews = reviews;
	}

	public String getRaiders() {
		return raiders;
	}

	public void setRaiders(String raiders) {
		this.raiders = raiders;
	}

	public ArrayList getFisherGiftList() {
		// Same lazy pattern: after setFisherGiftList(null) the next get returns a fresh empty
		// list.
		if (fisherGiftList == null) {
			fisherGiftList = new ArrayList();
		}
		return fisherGiftList;
	}

	public void setFisherGiftList(ArrayList fisherGiftList) {
		this.fisherGiftList = fisherGiftList;
	}

	@Override
	public String toString() {
		// Reads fields directly, so it never triggers lazy creation; lists and appInfo that were
		// never accessed print as null, and URLs appear before normalisation.
		return "Game [strGoodsID=" + strGoodsID + ", strIconUrl=" + strIconUrl + ", strdownUrl=" + strdownUrl
				+ ", strDetailText=" + strDetailText + ", strUpdateTime=" + strUpdateTime + ", iVersion=" + iVersion
				+ ", mostNewVersion=" + mostNewVersion + ", versionName=" + versionName + ", gameBannerpicString="
				+ gameBannerpicString + ", dGameSize=" + dGameSize + ", progressIndex=" + progressIndex + ", appInfo="
				+ appInfo + ", iStarCount=" + iStarCount + ", iDownCount=" + iDownCount + ", iOnlineCount="
				+ iOnlineCount + ", iSex=" + (int) iSex + ", strGameType=" + strGameType + ", strApkName=" + strApkName
				+ ", strDetailPic=" + strDetailPic + ", strUpdateInfo=" + strUpdateInfo + ", detailPicArr="
				+ Arrays.toString(detailPicArr) + ", downState=" + downState + ", strGameXunanChuan="
				+ strGameXunanChuan + ", gameView=" + gameView + ", gamesizelong=" + gamesizelong + ", isHaveFisherPkg="
				+ isHaveFisherPkg + ", maybelikeGames=" + maybelikeGames + ", alsoPlayingUsers=" + alsoPlayingUsers
				+ ", mExchangeGames=" + mExchangeGames + ", mExchangeMethods=" + mExchangeMethods + ", lCommentGames="
				+ lCommentGames + ", bannerSex=" + bannerSex + ", fisherGift=" + fisherGift + ", yiping=" + yiping
				+ ", consumeFlow=" + consumeFlow + ", isNewServer=" + isNewServer + "]";
	}

}
