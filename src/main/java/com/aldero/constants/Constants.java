package com.aldero.constants;

/**
 * Shared constants. The HTTP_RESPONSE_* values are result codes compared by value, so each must
 * stay distinct and match what the server sends.
 */
public interface Constants {
    
    /**
     * ENTER_* values run from 3 to 6. A new entry needs a value not already used.
     */
    int ENTER_COMMENT = 3;
    int ENTER_REPLY = 4;
    int ENTER_MESSAGE = 5;
    int ENTER_SHARE = 6;
    /**
     * Http 网络请求成功
     */
    int HTTP_RESPONSE_OK = 1;
    
    /**
     * Http 网络请求强制升级操作
     */  
    int HTTP_RESPONSE_FORCE_UPDATE = -2;
    /**
     * Http 网络请求建议升级操作
     */
    int HTTP_RESPONSE_UPDATE = 201;

    /**
     * 更新类型-客户端版本无效
     */
    int HTTP_RESPONSE_INVALID_VERSION = 203;

    /**
     * 更新类型-客户端类型无效
     */
    int HTTP_RESPONSE_INVALID_CLIENT_TYPE = 180;


    /**
     * Http 网络请求功能被屏蔽
     */
    int HTTP_RESPONSE_BLOCKED = 140;

    /**
     * Http 网络请求参数错误失败
     */
    int HTTP_RESPONSE_INVALID_PARAM = 105;

    /**
     * Http 网络请求未登录失败
     */
    int HTTP_RESPONSE_NOT_LOGIN = 106;

    /**
     * Http 网络请求其他原因失败
     */
    int HTTP_RESPONSE_FAILED = 101;

    int APP_CLIENT_TYPE = 2;

    /**
     * Bundle中Bitmap的Key键
     */
    String BITMAP_DATA = "bitmap_data";

    /**
     * 语言类型-英文标识
     */
    int LANGUAGE_TYPE_ENGLISH = 0;

    /**
     * 语言类型-中文标识
     */
    int LANGUAGE_TYPE_CHINESE = 1;

    /**
     * 统计按钮标识
     */
    String UMENG_CONFIG_BTN_STR1 = "zhongwen";

    /**
     * 统计按钮标识
     */
    String UMENG_CONFIG_BTN_STR2 = "lingzhu";

    /**
     * 统计按钮标识
     */
    String UMENG_CONFIG_BTN_STR3 = "gonglve";

    /**
     * 统计按钮标识
     */
    String UMENG_CONFIG_BTN_STR4 = "huafei";

    /**
     * 标识-附近页面 最热
     */
    String NEARBY_HOT = "1";

    /**
     * 标识-附近页面 当前关注
     */
    String NEARBY_ATTENTION = "2";

    /**
     * 标识-附近页面 附近
     */
    String NEARBY_NEARBY = "3";

    /**
     * Category ids are strings, so compare them with equals, not ==.
     */
    String GAME_CATEGORY_THEMATIC = "10001";
    String GAME_CATEGORY_ONE = "30001";
    String GAME_CATEGORY_TOW = "30002";
    String GAME_CATEGORY_THERRE = "30003";
    String GAME_CATEGORY_FOUR = "30004";
    String GAME_CATEGORY_FIVE = "30005";
    
    int PAGE_SIZE_50 = 50;
    int PAGE_SIZE_40 = 40;
    int PAGE_SIZE_30 = 30;
    int PAGE_SIZE_25 = 25;
    int PAGE_SIZE_100 = 100;
    
    
	/** 图片尺寸等级-大尺寸 */
	int IMAGE_BIG_LEVEL = 3;
	/** 图片尺寸等级-中尺寸 */
	int IMAGE_NORMAL_LEVEL = 2;
	/** 图片尺寸等级-小尺寸 */
	int IMAGE_SMALL_LEVEL = 1;
	/** 图片尺寸等级-自动关联尺寸 */
	int IMAGE_AUTO_LEVEL = 0;
	/**
	 * max image size for upload
	 */
	int IMAGE_MAX_SIZE = 1000;
	/**
	 * max image quality for upload
	 */
	int IMAGE_MAX_QUALITY = 200;
}
