/*
 * Holds the app's shared static values, nearly all final: string keys and tags, int codes for
 * lists, states and modes, broadcast action strings, server URL prefixes, texts and default toggle
 * flags. It declares no methods. For each String key, the text that is stored or sent is its
 * value, not its field name, and several values differ from their names. A field can therefore be
 * renamed freely, but changing a value breaks matching with anything that uses the old text. Many
 * int codes reuse the same numbers across groups.
 */
package com.aldero.data;

public class Data {

	/**
	 * 游戏广场节目标签过滤符
	 */
	public static final String TAB = "TABAAA";
	/**
	 * SORT and RANK are tags distinct from KEY_RANK_HOT and KEY_RANK_UPDATE further down, so a tag
	 * taken from one pair never equals one from the other.
	 */
	public static final String SORT = "MOSTHOT";// 最热
	public static final String RANK = "MOSTNEW"; // 最新
	public static final String MOST_SOFT = "SOFRWARE";
	public static final String E_BOOK = "MOST_BOOK";
	/**
	 * LBS, PERSON and MOST_SOFT carry text unlike their names (LBS is NETGAME, for example), so
	 * search for the value, not the name, when tracing stored data.
	 */
	public static final String LBS = "NETGAME";
	public static final String PERSON = "CONGAME";
	/**
	 * ReadLoacalFile.readLocal passes this to GameManager.getGameList and appends the bundled
	 * games to the list that call returns.
	 */
	public static final String PLAYING_GAME = "PLAYINGGAME";
	public static final String RECOMMEND = "RECOMMEND_GAME";
	/**
	 * Lower-case text, distinct from RECOMMEND, so the two address different entries.
	 */
	public static final String KEY_RECOMMEND_GAME = "recommend_game";

	// 退出提示
	public static final String ONorOFF = "ONorOFF";
	/**
	 * The value reads DETAIL, spelled differently from the field name.
	 */
	public static final String DETAL = "DETAIL";// 下载管理到详情界面

	/**
	 * 登录注册
	 * */
	public static final int LOGINtoREGIST = 1;
	/**
	 * LOGINtoREGIST and REGISTtoLOGIN are 1 and 4; keep them different so a receiver can tell the
	 * two directions apart.
	 */
	public static final int REGISTtoLOGIN = 4;
	public static final String usericon = "usericon";
	public static final String passWord = "passWord";
	public static final String nickName = "nickName";

	/**
	 * 注册用户字段
	 * */
	// 注册发送数据KEY值
	public static final String ID = "ID";

	// 修改发送数据KEY值
	public static final String shareRoleInfo = "shareRoleInfo";
	public static final String userNums = "userNums";
	public static final String fansNum = "fansNum";
	public static final String rating = "rating";
	public static final String gamename = "gamename";
	public static final String userYears = "userYears";

	/**
	 * 游戏详情信息
	 * 
	 * */
	public static final String function = "function";

	/**
	 * 首页公共字段
	 * */
	public static final String strGoodsID = "strGoodsID";// 游戏ID
	public static final String strGiftName = "strGiftName"; // 游戏名称
	public static final String beUserID = "beUserID";// 要关注＼取消人的ID
	public static final String logoUrl = "logoUrl"; // 应用图标URL
	public static final String sHeight = "sHeight"; // 屏幕高
	public static final String sWidth = "sWidth";// 屏幕宽
	public static final String ReceiveSMS = "ReceiveSMS";// 消息类型
	public static final String SerialNumber = "SerialNumber";// 序列号
	public static final String picSex = "picSex";// 性别
	public static final String ISMINE = "ISMINE";// 是否为本人消息
	public static final String iDownCount = "iDownCount";// 礼包的下载数量
	/**
	 * Used as the intent extra key for the apk name that readLocal sends to CopyFileService.
	 */
	public static final String apkName = "apkName";// 应用的名字
	public static final String strIconUrl = "strIconUrl"; // 应用图标
	public static final String strUpdateTime = "strUpdateTime";// 更新时间

	/**
	 * 用户个人信息
	 * */
	public static final String userName = "userName";// 用户名
	public static final String userIconUrl = "userIconUrl";// 头像
	public static final String userAvatar = "userAvatar";
	public static final String usernickname = "usernickname";
	public static final String userphone = "userphone";
	public static final String userqq = "userqq";
	public static final String userSignarure = "userSignarure"; // 用户签名
	public static final String signture = "signture";
	public static final String gameNums = "gameNums"; // 用户游戏任务数，拥有的等级勋章数
	public static final String userVisitors = "userVisitors"; // 用户访客数
	public static final String userLeaveMessageNums = "userLeaveMessageNums"; // 未读留言数
	/**
	 * Differs from KEY_USERID only by letter case; string keys compare case-sensitively, so userID
	 * and USERID are separate entries.
	 */
	public static final String userID = "userID";// 用户ID
	public static final String userSex = "userSex"; // 用户性別
	public static final String userType = "userType";// 用户类型
	public static final String userBirth = "userBirth"; // 用户生日
	public static final String userFlowersnum = "userFlowersnum"; // 用户花朵数量
	public static final String flower = "flower";
	public static final String iStarCount = "iStarCount"; // 评论人数
	public static final String userAddress = "userAddress";// 用户地址
	public static final String userJob = "userJob";// 用户职业
	public static final String userSignarureTime = "userSignarureTime";// 用户签名时间
	public static final String userLon = "userLon";// 坐标x
	public static final String userLat = "userLat";// 坐标y
	public static final String userHome = "userHome"; // 用户家乡
	public static final String userLiving = "userLiving"; // 用户居住地
	public static final String iOnlineCount = "iOnlineCount"; // 游戏中人数
	public static final String isQQRegist = "isQQRegist";// QQ用户自动注册参数
	public static final String KEY_USERID = "USERID";// 用户ID

	/**
	 * 游戏详情信息
	 * */
	public static final String strDetailText = "strDetailText"; // 游戏详情描述
	public static final String strDetailPic = "strDetailPic"; // 游戏图片URL字符串(Url,用;分割)
	public static final String strdownUrl = "strdownUrl";// 游戏下载URL
	public static final String dGameSize = "dGameSize";// 应用大小
	public static final String strGameNameInIdianStore = "strGameNameInIdianStore";// 应用名字
	public static final String pkgName = "pkgName";// 应用包名
	public static final String gameid = "gameid";
	public static final String isGame = "isGame";

	/**
	 * 首页广告数据
	 */
	public static final String baLink = "baLink";
	public static final String baImg = "baImg";
	public static final String pageIndex = "pageIndex";
	public static final String baID = "baID";

	/**
	 * 情侣礼包數據
	 */
	public static final String counts = "counts";
	public static final String count = "count";
	public static final String isRead = "isRead";
	public static final String strTime = "strTime";
	public static final String spreeID = "spreeID";
	public static final String spreeName = "spreeName";
	public static final String spreeText = "spreeText";
	public static final String leaveMessageId = "leaveMessageId";
	public static final String sendByWho = "sendByWho";
	public static final String isLink = "isLink";
	public static final String lastContent = "lastContent";
	public static final String lastPic = "lastPic";

	public static final String content = "content";
	public static final String what = "what";
	/**
	 * The text differs from the field name and from what, so whatReport and what never address the
	 * same entry.
	 */
	public static final String whatReport = "whatesss";
	public static final String code = "code";
	public static final String message = "message";

	/**
	 * 新版本所用字段
	 * */
	public static final String gameNum = "gameNum"; // 游戏任务数
	public static final String starnums = "starnums"; // 评价数
	public static final String strPicUrl = "strPicUrl"; // 游戏图标
	public static final String dynamicID = "dynamicID";
	/**
	 * The text is starNum, which differs from starnums above, so yiping and starnums are separate
	 * keys despite the similar values.
	 */
	public static final String yiping = "starNum";
	public static final String strUserIconUrl = "strUserIconUrl";
	public static final String isHavePhotos = "isHavePhotos";

	// sdcart卡动态保存
	public static final String Dynamics = "Dynamics";
	public static final String Spree = "Spree";
	public static final String deleteHuanCun = "deleteHuanCun";
	public static final String rankSex = "rankSex";
	public static final String dynamicPageNums = "dynamicPageNums";
	public static final String Group = "Group";
	public static final String groupID = "groupID";
	public static final String groupName = "groupName";
	public static final String GameSort = "GameSort";
	/**
	 * Most actions here share the "com.dradelin.koohoo" prefix, and a receiver matches only the
	 * full string.
	 */
	public static final String ACTION_KOOHOO_DOWNLOAD_DONE = "com.dradelin.koohoo.down.done";

	/**
	 * 动态
	 */
	public static final String dynamicState = "dynamicState";
	public static final int GET_FANS = 0;
	/**
	 * GET_GUANZHU and USER_DYNAMIAC below share the value 1, just as GET_FANS shares 0 with
	 * UNSTALL; an int code only has meaning together with the group it was taken from.
	 */
	public static final int GET_GUANZHU = 1;
	public static final int USER_DYNAMIAC = 1;
	public static final int GAME_DYNAMIC = 2;

	public final static String NULL = "";
	// 游戏状态,发送到service，便于对其进行不通的操作
	public final static String modiftState = "unOrInstall";
	public static final String GO_KEY = "GO_KEY";

	// 特殊用户信息
	public static final String gameSlogan = "gameSlogan";// 签名
	public static final String pageSex = "pageSex";// sex

	// 分享
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String openid = "openid";
	public static final String nickname = "nickname";
	public static final String figureurl_qq_2 = "figureurl_qq_2";
	public static final String settinginfo = "settinginfo";
	public static final String qqsettinginfo = "qqsettinginfo";

	// 上传版本更新统计数据
	public static final String sdkVersion = "sdkVersion";
	public static final String model = "model";
	public static final String ret = "ret";

	// 发送在玩数据时传给service
	public static final String size = "size";

	// 开机启动
	public static final byte PROGRESS_SKIP = 2;

	/**
	 * 游戏载入
	 * */
	public static final String KEY_GAME_ID = "key_game_id";
	public static final String KEY_GAME_HANDLER = "key_game_handler";
	public static final String KEY_GAME_ICON_URL = "key_game_icon_url";
	public static final String KEY_GAME_NAME = "KEY_GAME_NAME";// key值游戏名字
	public static final String KEY_APK_NAME = "KEY_APK_NAME";
	public static final String KEY_GAME_LOAD_PROGREE = "key_game_load_progress";
	public static final String PACKAGE_NAME = "package_name";
	public static final String PLAY_GAME_TIME = "play_game_time";
	/**
	 * Only the scheme text, with no host.
	 */
	public static final String QIANZHUI = "http://";

	// 本地apk文件夹名字
	public static final String DOWNAPK_FOLDER_STRING = "AldeRo";
	// 本地缓存文件名字
	public static final String CACHEFILE_STRING = "SystemCache";
	/**
	 * String forms of the ranking modes; RANK_HOT, RANK_SIZE and RANK_UPDATE further down are the
	 * int forms 1, 2 and 3, and this class holds no mapping between the two sets.
	 */
	public static final String KEY_RANK_HOT = "HOT";// 最热
	public static final String KEY_RANK_UPDATE = "UPDATE";// 最新
	public static final String KEY_RANK_SIZE = "SIZE";
	// 更新软件文件名字
	public static final String CUSTOM_APK_NAME = "CoolHu";
	// 游戏安装状态state
	public static final int UNSTALL = 0;
	public static final int INSTALL = 1;
	public static final int NEED_DOWNLOAD = 2;
	public static final int RUNING = 3;
	// 游戏状态标识
	public static final int DONE_PRO = 2;
	public static final int MODIFY_PRO = 1;
	public static final int CAN_INSTALL = 3;
	// 写正在玩的游戏到本地
	public static String SEND_INFO = "SEND_INFO";
	public static String playingFile = "playinglists";
	public static final int PLAYEDGAMES = 14;
	// 请求用户字段
	public static final String MGID = "MGID";
	public static final String address = "address";
	public static final String userPhone = "userPhone";
	// 搜索相关key
	public static final String baRowList = "baRowList";
	public static final String bannerList = "bannerList";
	public static final String keysWord = "keysWord";
	// 备案游戏网址
	public static final String urlUpdater = "urlUpdater";
	public final static String MUST_CREATE_KJ_APP = "CREATE_KJ";

	// 获取拍的照片地址
	public static final String photoUrl = "photoUrl";
	public static final String photoID = "photoID";
	public static final String photoName = "photoName";
	public static final String photofolderID = "photofolderID";

	/**
	 * 存到本地的数据
	 */
	public static final String ACTION_KOOHOO_GPS = "com.dradelin.koohoo.gps";
	public static final String ACTION_KOOHOO_DOWNLOAD_DEATIL = "com.dradelin.koohoo.down.detail";
	public static final String ACTION_KOOHOO_UPGRADE_DONE = "com.dradelin.koohoo.action.UPGRADE";
	public static final String UpdateInfo = "UpdateInfo";
	public static final String User = "User";
	public static final String Message = "Message";
	public static final String MessageGroup = "MessageGroup";
	public static final String Game = "Game";
	public static final String UserGames = "UserGames";
	public static final String Useralbum = "Useralbum";
	public static final String xuanchuan = "xuanchuan";// 游戏的标语和LOGO
	public static final String access_token = "access_token";
	public static final String expires_in = "expires_in";
	/**
	 * Same text as Game, and userarray has the same text as User; each pair matches wherever only
	 * the value is compared, and the pair diverges if just one side is edited.
	 */
	public static final String arrayName = "Game";// 更新游戏
	public static final String userarray = "User";

	public static final String PUSH_GAME = "PUSH_GAME";// 广播出去的游戏
	/**
	 * Continues the string codes RANK_week, RANK_month and RANK_hotnet (10001 to 10003) declared
	 * further down; being strings, they must be compared with equals, not ==.
	 */
	public static final String Rank_hotcon = "10004";
	public static final String huodongpic = "huodongpic";
	public static final String isSpree = "isSpree";
	public static final String spreeDetail = "spreeDetail";
	public static final String version = "version";
	// 最新版本
	public static final String versionName = "versionName";

	// 是否强制更新
	public static final String isMustUpdate = "isMustUpdate";

	// 是否自动打开kooho
	public static final String SHOW_INSTALL = "show_install";
	/**
	 * ACTION_DOWN is a leading part of this text, yet the two are separate actions.
	 */
	public static final String ACTION_DOWN_SERVICCE = "com.dradelin.koohoo.action.down.service";
	public static final String ACTION_DOWN = "com.dradelin.koohoo.action.down";
	// 下载界面标签
	public static final String SETTING_TAB = "SETTING";
	public static final String SEARCH_TAB = "SEARCH";

	// 下载界面listActivity标识
	public static final int UPDATE_TIP = 5;
	public static final int I_RANK = 1;// 游戏排行（每个列表的第一项就是游戏排行，不能更改）
	public static final int I_SORT = 2;// 游戏分类
	public static final int I_PERSON = 3; // 各个用户
	public static final int I_LBS = 4; // 好友
	public static final int I_SOFT = 5;// 已安装的应用，列表目前没有使用
	public static final int I_EBOOK = 6;// 电子书
	public static final int I_SOME_GAME = 7;// 用户列表
	public static final int POP = 10;
	/**
	 * SIXIN_PAGE and I_RECOMMEND_GAME are both 8, so a switch on a list id cannot hold both as
	 * case labels, because Java rejects duplicate labels at compile time.
	 */
	public static final int SIXIN_PAGE = 8;
	public static final int I_RECOMMEND_GAME = 8;

	/**
	 * LEAVE, FORGIVE and RECOVER are all 2, so comparing an int cannot tell them apart; RATE alone
	 * is 1.
	 */
	public static final int LEAVE = 2;
	public static final int FORGIVE = 2;
	public static final int RECOVER = 2;
	public static final int RATE = 1;
	public static final String leave = "leave";

	// 粉丝关注正在玩游戏最后是点的第几个值
	public final static int FOLLOWING = 12;
	public final static int FOLLOWERS = 13;
	public static final String followers = "followers";
	public static final String isFollowing = "isFollowing";
	public static final String isAttention = "isAttention";
	public static final String attentionNum = "attentionNum";

	public final static String BANNERSEX = "BANNERSEX";
	public static final String BANNER_GAME_CATEGORY = "BANNER_GAME_CATEGORY";
	/**
	 * POS holds the text POSSS, so matching must use that exact value.
	 */
	public static final String POS = "POSSS";

	public static final int OPEN_GOOD = 4;
	public static final int NEED_LOGIN = 100;
	public final static int MESSAGE_ID = 10005;
	public final static String MAC = "MAC";
	/**
	 * Computed in int arithmetic as 100 * 1024 * 1000 = 102,400,000, far below the int limit of
	 * 2,147,483,647, then widened to long; the result is neither 100 * 1024 * 1024 nor 100,000,000
	 * bytes.
	 */
	public static final long cacheSiez = 100 * 1024 * 1000;// 文件缓存大小
	// 下载记录
	public final static String DOWNLOAD_LIST = "download_list";
	public static final String UNSTALL_LIST = "UNSTALL";
	// 游戏更新下载地址前缀
	public final static String DOWN_QIANZHUI = "http://203.0.113.23:8085/app";
	public final static String MODIFY = "MODIFY";

	public static final String IMEI = "IMEI";
	public static final String IMSI = "IMSI";

	public static final String answer = "answer";
	public static final String distance = "distance";
	public static final String category = "category";
	public static final String method = "method";
	public static final String province = "province";
	public static final String city = "city";
	public static final String district = "district";
	public static final String groupIcon = "groupIcon";

	public static final String GIFT_READALL_STRING = "礼包详情";

	public static final String toggleID = "toggleID";
	public static final String toggleWifi = "toggleWifi";
	public final static String USER_ICON_URL = "http://203.0.113.23:8085/app/upload/morentouxiang_1.png";// 用户默认头像路径
	public final static String OnlyURL = "http://203.0.113.23:8085/app/api";
	public static final String ACTION_DWON_ADD = "com.dradelin.koohoo.action.add";

	public static final String ACTION_DOWN_LOADING = "com.dradelin.koohoo.action.loading";
	public static final String ACTION_DOWN_PAUSE = "com.dradelin.koohoo.action.pause";
	public static final String ACTION_DOWN_START = "com.dradelin.koohoo.action.start";
	/**
	 * ACTION_DOWN_DONE and ACTION_KOOHOO_DOWNLOAD_DONE are different texts, so they are two
	 * separate events.
	 */
	public static final String ACTION_DOWN_DONE = "com.dradelin.koohoo.action.done";

	public static final String ACTION_DOWN_CANCEL = "com.dradelin.koohoo.action.cancel";
	public static final String ACTION_DOWNLOAD_STATE = "com.dradelin.koohoo.action.load.state";

	public static final String ACTION_FLOW_UPDATE = "com.dradelin.koohoo.action.flow.update";

	/**
	 * Rank codes as decimal strings, not ints; Rank_hotcon above adds 10004.
	 */
	public static final String RANK_week = "10001";
	public static final String RANK_month = "10002";
	public static final String RANK_hotnet = "10003";
	public static final int RANK_HOT = 1;
	public static final int RANK_SIZE = 2;
	public static final int RANK_UPDATE = 3;

	// 广播
	public static final String ACTION_RECEIVE_MESSAGE = "com.dradelin.koohoo.action.RECEVE";
	/**
	 * This uses the "com.dradelin.box" prefix, unlike the other actions, so filters built on the
	 * koohoo prefix do not match it.
	 */
	public static final String ACTION_UPLOAD_DONE = "com.dradelin.box.action.UPLOAD_DONE";

	public static final String pauseString = "暂停";
	public final static String loadString = "正在载入...";
	public final static String SHOUQI_STRING = "收起";
	public final static String READALL_STRING = "展开";
	/**
	 * UPDATE_LATER and UPDATE_RIGHT_NOW are 0 and 1, the same numbers as UNSTALL and INSTALL.
	 */
	public static final int UPDATE_LATER = 0;
	public static final int UPDATE_RIGHT_NOW = 1;

	public static final String picVersion = "picVersion";

	// 默认值
	public static final boolean defaultWifiToggle = true;
	public static final boolean defaultSMSToggle = true;
	public static final boolean defaultHuanChunToggle = false;
}
