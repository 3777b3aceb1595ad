/*
 * String keys for extras put into and read from Intents and Bundles passed between screens; a
 * value arrives only when sender and receiver use the same key string.
 */
package com.aldero.constants;

/**
 * Intent使用时用于传递数据的键
 */
public interface IntentExtra {

    /**
     * The receiver finds each extra by the string value, not by the constant name, so changing a
     * value breaks any code that still uses the old string.
     */
    String WEBVIEW_URL = "webview_url";
    String WEBVIEW_TITLE = "webview_title";
    String PAGE_BANNER_TITLE = "page_banner_title";
    String SEND_FLOWER_USER_ID = "send_flower_user_id";
    String CONTACT_DETAIL = "contact_detail";
    String USER_ID = "user_id";
    String GAME_DETAIL = "game_detail";
    String GAME_ID = "game_id";
    String SERVICE_GAME_DETAIL = "service_game_detail";
    String RATE_CATEGORY = "rate_category";
    String RATE_ID = "rate_id";
    String TEMP_IMAGE_URI = "temp_image_uri";
    String TEMP_IMAGE_MEMORY_URI = "temp_image_memory_uri";
    String RATE_TITLE = "rate_title";
    /**
     * The stored string is spelled "regsit", unlike the constant name; only the string has to
     * match on both sides.
     */
    String QUICK_REGIST_USER_NAME = "quick_regsit_user_name";
    String QUICK_REGIST_PASSWORD = "quick_regist_password";
    /**
     * The stored string is spelled "palying"; readers match on this exact text.
     */
    String IS_CHECK_PLAYING = "is_check_palying";
    String COMMENT_PIC_URL = "comment_pic_url";
    String COMMENT_PIC_ID = "comment_pic_id";

    String GAME_APK_NAME = "game_apk_name";
	String GAME_NAME = "game_name";
	/** 传递公用对象的通用字段 */
	String COMMON_BASE_OBJECT = "common_base_object";
	String NEARBY_DETAIL = "nearby_detail";
	/** 调用图片编辑器时，传递自定义class全程名称 */
	String TAKE_PHOTO_CLASS_NAME = "take_photo_class_name";
	/** 调用图片编辑器时，传递是否剪切图片 */
	String PHOTO_IS_CUT = "photo_is_cut";
	/** 调用图片编辑器时，传递自定义tip提示 */
	String TAKE_PHOTO_TIP = "take_photo_tip";
	/** 调用图片编辑器时，传递自定义Object参数 */
	String TAKE_PHOTO_PARAMS = "take_photo_params";
	/** 删除点击占位-UI */
	String DYNAMIC_TAG_DELETE = "dynamic_tag_delete";
	/** 跳转邀请玩-用户id */
	String INVITE_PLAY_BE_USER_ID = "invite_play_be_user_id";
	/** 推送-H5-跳转图片 */
	String PUSH_GAME_PIC_URL = "push_game_pic_url";
	/** 推送-H5-跳转游戏下载地址 */
	String PUSH_GAME_DOWNLOAD_URL = "push_game_download_url";
	/** 相册-相册ID */
	String USER_ALBUM_ID = "user_album_id";
	/** 相册-相册名 */
	String USER_ALBUM_NAME = "user_album_name";
	/** 相册-跳转相册图片相册 */
	String ABLUM_PIC_URLS = "ablum_pic_urls";
	/** 消息-重新发送或保存草稿 */
	String MSG_RESEND_OPTION = "msg_resend_option";
	
	String MSG_MESSAGE_UNREAD_BROADCAST = "msg.message.unread.broadcast";
	/** 数据-当日流量值-移动网络 */
	String FLOW_TODAY_MOBLIE = "flow_today_mobile";
	/** 数据-当日流量值-无线 */
	String FLOW_TODAY_WIFI = "flow_today_wifi";
	/** 数据-当月流量值-无线 */
	String FLOW_MONTH_WIFI = "flow_month_wifi";
	/** 数据-当月流量值-移动网络 */
	String FLOW_MONTH_GPRS = "flow_month_gprs";
	/** 数据-当月剩余流量值 */
	String FLOW_MONTH_REST = "flow_month_rest";
	
	/**
	 * Its value, "data", differs from Constants.BITMAP_DATA ("bitmap_data"), so a Bitmap stored
	 * under one key cannot be read back with the other.
	 */
	String BITMAP_DATA = "data";

}
