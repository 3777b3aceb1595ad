package com.aldero.constants;

/**
 * 配置信息类
 */
public interface Config {

    /**
     * 调试模式开关，打包时记得修改为false
     */
    boolean DEBUG = true;// 本地调试测试
    /**
     * Always false whatever DEBUG is, because of "&& false". Drop that term to let DEBUG enable
     * developer mode.
     */
    boolean DEVELOPER_MODE = DEBUG && false;// 开发者模式

    /**
     * 用于日志的文件名
     */
    String LOG_NAME = "aldero/Log_";

    /**
     * Share Preference在Android系统存贮的名称
     */
    String SP_NAME = "aldero_sp";

    /**
     * 用户自定义 Share Preference键前缀，用于在中SP_NAME文件中存放多个用户的数据
     */
    String SP_FOR_USER = "aldero_user_sp_";

    /**
     * 服务器端口
     */
    String SERVER_PORT = ":80";

    /**
     * 数据库版本
     */

    int DATABASE_VERSION = 4;

    /**
     * 缓存的文件名
     */
    String DATABASE_NAME = "aldero.db";

    /**
     * 缓存表的名字
     */
    String DATABASE_CACHE_TABLE = "cache";
}
