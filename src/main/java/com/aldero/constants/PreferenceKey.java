/*
 * String keys that the app stores and reads settings and user state under. They are compile-time
 * constants, so each value, not the constant's name, is what ends up in storage. Renaming a
 * constant is harmless, but changing its string orphans any data already saved under the old key.
 * All values differ, and that must stay true: two constants with the same string would read and
 * write one shared entry.
 */
package com.aldero.constants;

public class PreferenceKey {

	public static final String K_SERVER_TYPE = "server_type";
	public static final String K_LONGPRESS_BACK = "longpress_back";

	public final static String K_CHECK_UPDATE_GAME = "check_update_game";
	// 自动登录key
	public static final String K_AUTO_LOGIN = "auto_login";
	/**
	 * Kept apart from "auto_login", so the session id and the auto-login flag are stored as
	 * separate entries.
	 */
	public static final String K_AUTO_LOGIN_SESSIONID = "auto_login_sessionid";
	public static final String K_IS_LOGIN = "is_login";
	public static final String K_IS_FIRST_LOGIN = "is_first_login";
	// 图片级别
	public static final String K_IMAGE_LEVEL = "img_level";

	// 当前用户id
	public static final String K_CURRENT_USER_ID = "current_user_id";
	/**
	 * "current_user_userid" and "current_user_id" are two different keys, so the two values are
	 * stored independently.
	 */
	public static final String K_CURRENT_USER_USERID = "current_user_userid";
	// 当前用户图像
	public static final String K_CURRENT_USER_ICONURL = "current_user_iconurl";
	// 当前用户昵称
	public static final String K_CURRENT_USER_NAME = "current_user_name";
	// 用户信息
	public static final String K_USER_ID = "user_id";
	public static final String K_USER_NAME = "user_name";
	public static final String K_USER_PIC = "user_pic";
	public static final String K_USER_PIC_LARGE = "user_pic_large";
	public static final String K_USER_DESC = "user_desc";
	public static final String K_USER_GENDER = "user_gender";
	/**
	 * The stored string is "is_need_refresh", without the ME part of the constant's name, so a
	 * search of saved data by the name will not find it.
	 */
	public static final String K_ME_IS_NEED_REFRESH = "is_need_refresh";

	public final static String K_UPDATE_ABLUM_BG = "update_ablum_bg";
	public final static String K_USER_ABLUM_BG_URL = "user_ablum_bg_url";
	/**
	 * Unlike the other keys this value is camelCase, and it is a distinct entry from K_AUTO_LOGIN.
	 */
	public static final String K_CAN_AUTO_LOGIN = "canAutoLogin";
	public final static String K_APP_DEFAULT_IMEI = "app_default_imei";
	public final static String K_APP_NO_IMAGE = "app_no_image";
	public final static String K_CLEAN_CACHE_TIME = "clean_cache_time";
	public final static String K_CONFIG_STR_VIE_LORD_TIME = "vie_lord_time";
	public final static String K_CONFIG_BTN_01 = "config_btn_01";
	public final static String K_CONFIG_BTN_02 = "config_btn_02";
	public final static String K_PLAY_GAME_TIME = "play_game_time";
	/**
	 * The value ends in an underscore, as K_SKIP_UPDATE's does. If callers append a suffix, each
	 * distinct suffix yields its own stored key.
	 */
	public final static String K_PLAY_GAME_STATE = "play_game_state_";
	public final static String K_PLAY_GAME_NAME = "play_game_name";
	public final static String K_CAN_UPDATE_FLOAT_WINDOW = "can_update_float_window";

	public final static String K_USER_PLAYING_GAME_START_TIME = "playing_game_start_time";
	public final static String K_USER_PLAYING_GAME_USED_FLOWRATE = "playing_game_used_flowrate";
	public final static String K_USER_PLAYING_GAME_PACKAGE_NAME = "playing_game_package_name";
	// 正在玩的游戏的游戏id
	public final static String K_USER_PLAYING_GAME_GAME_ID = "playing_game_game_id";
	// 跳过版本更新
	public static final String K_SKIP_UPDATE = "skip_update_";
	// 测试流量使用情况
	public final static String K_TEST_FLOW = "test_flow";
}
