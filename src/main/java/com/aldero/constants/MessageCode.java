/*
 * Integer codes that tag messages passed between screens and handlers, so a receiver can tell
 * which action a message asks for. Interface fields are implicitly public, static and final, so
 * these values are compile-time constants inlined into each class that uses them; changing a value
 * means recompiling every user. Codes 30 to 33 sit in a small positive band. The rest run from
 * -970 down to -999.
 */
package com.aldero.constants;

public interface MessageCode {
	/**
	 * The positive codes 30 to 33 stay apart from the negative band, so a receiver testing the
	 * sign or range never confuses the two groups.
	 */
	public static final int CODE_RESULT_DELETE_DYNAMIC = 30; // 删除动态返回
	public static final int CODE_RESULT_REFRESH = 31;
	public static final int CODE_RESULT_INSTALL = 32;
	public static final int CODE_RESULT_SEND_MESSAGE = 33; // 发送一般消息
	/**
	 * From here each code steps down by one, from -970 to -999, with no repeats or gaps. A new
	 * code must take an unused value, because a receiver that switches on the code cannot tell two
	 * equal constants apart.
	 */
	public static final int CODE_DELETE_REPLY = -970;
	public static final int CODE_DYNAMIC_REPLY_NAME = -971;
	public static final int CODE_DYNAMIC_REFRESH = -972;
	public static final int CODE_INVITE_FRIEND_PLAY_COMMPLETE = -973;
	public static final int CODE_INVITE_FRIEND_PLAY = -974;
	public static final int CODE_SHOW_COMMENT_BTN = -975; // 显示评论按钮
	public static final int CODE_INVITE_PLAY_CANCLE_LOADING = -976;
	public static final int CODE_INVITE_PLAY_SHOW_LOADING = -977;
	public static final int CODE_NOTIFY_FLOWRATE_USED = -978;
	public static final int CODE_MANUAL_REFRESH = -979; // 手动刷新
	public static final int CODE_OPEN_PAGE = -980;
	public static final int CODE_DELETE_CHAT_SESSION = -981; // 删除会话
	public static final int CODE_SET_MESSAGE_READED = -982;
	public static final int CODE_MESSAGE_REFRESH_VIEW = -983; // 刷新消息列表界面
	public static final int CODE_MESSAGE_CHECK_IS_NULL = -984; // 判断消息界面是否为空
	public static final int CODE_CHAT_TO_MAG_REFRESH = -985;
	public final static int CODE_MESSAGE_OPEN_CHAT = -986;
	public final static int CODE_MESSAGE_LONG_CLICK = -987;
	public final static int CODE_UPDATE_CHAT_UI = -988;
	public final static int CODE_SHOW_EXPAND = -989;
	public final static int CODE_MESSAGE_EXPAND = -990;
	public final static int CODE_SEND_MESSAGE = -991;
	public final static int CODE_REFRESH = -992;
	public final static int CODE_SHOW_FACE = -993; // 显示表情
	public final static int CODE_LONG_CLICK_HANDLE = -994; // 长按处理
	public final static int CODE_RESEND_MESSAGE = -995;
	public final static int CODE_CLOSE_FLOAT_WINDOW = -996; // 关闭悬浮窗
	public final static int CODE_CREATE_FLOAT_WINDOW = -997; // 创建悬浮窗
	public final static int CODE_LIST_DYNAMIC_NO_CLICKABLE = -998;
	public final static int CODE_LIST_LOAD_MORE = -999; // 加载更多
}
