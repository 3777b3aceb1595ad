/*
 * Static helpers that open the app's screens by building an explicit Intent with the extras each
 * screen reads. Methods that await a result cast the context to Activity and call
 * startActivityForResult. They use 31 for the dynamic detail and comment screens and 33 for the
 * private-message screen, so callers must pass an Activity there. The other methods call
 * startActivity on any Context.
 */
package com.aldero.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.aldero.coolhu.PageDynamicDetail;
import com.aldero.coolhu.PageGameDetail;
import com.aldero.coolhu.PageLogin;
import com.aldero.coolhu.PageMyCoolHu;
import com.aldero.coolhu.PageRate;
import com.aldero.coolhu.PageRegist;
import com.aldero.model.Dynamic;
import com.aldero.model.LocalUser;

/**
 * 页跳转工具类
 *
 */
public class PageUtil {
	
	/**
	 * 动态评论页
	 * 
	 * @param context
	 * @param dynamicId
	 */
	public static void jump2DynamicDeatil(Context context, String dynamicId) {
		// Only the id is set on the Dynamic placed under "nearby_detail".
		Dynamic dy = new Dynamic();
		dy.setId( dynamicId );
		Intent it = new Intent(context, PageDynamicDetail.class);
		it.putExtra( "nearby_detail", dy );
		((Activity) context).startActivityForResult(it, 31);
	}
	
	/**
	 * 动态评论页，带是否为自己动态（可删除）的标记
	 * @param context
	 * @param dynamicId
	 * @param ownerId
	 */
	public static void jump2DynamicDeatil(Context context, String dynamicId, String ownerId) {
		// Stays false when no user is logged in. When a user is logged in, a null ownerId throws
		// NullPointerException.
		boolean ownerDynamic = false;
		if ( LocalUser.isLogin() ) {
			String strUserId = LocalUser.getIns().getUserMyself().getId();
			ownerDynamic = ownerId.equals( strUserId );
		}
		
		Dynamic dy = new Dynamic();
		dy.setId( dynamicId );
		Intent it = new Intent(context, PageDynamicDetail.class);
		it.putExtra( "nearby_detail", dy );
		// Carries the ownership result computed above next to the same id-only Dynamic that the
		// shorter overload sends.
		it.putExtra( "dynamic_tag_delete", ownerDynamic );
		((Activity) context).startActivityForResult(it, 31);
	}
	
	/**
	 * 游戏详情页
	 * 
	 * @param context
	 * @param goodsID
	 */
	public static void jump2GameDetail(Context context, String goodsID) {
		Intent it = new Intent(context, PageGameDetail.class);
		it.putExtra("strGoodsID", goodsID);
		context.startActivity(it);
	}
	
	/**
	 * 个人主页
	 * 
	 * @param context
	 * @param userID
	 */
	public static void jump2HomePage(Context context, String userID) {

		// A null or empty id opens nothing.
		if (!TextUtils.isEmpty(userID)) {
			Intent it = new Intent(context, PageMyCoolHu.class);
			it.putExtra("USERID", userID);
			context.startActivity(it);
		}
	}
	
	/**
	 * 登录
	 * 
	 * @param context
	 */
	public static void jump2Login(Context context) {
		context.startActivity(new Intent(context, PageLogin.class));
	}
	
	/**
	 * 登录,有返回值
	 * 
	 * @param context
	 */
	public static void jump2LoginForResult(Context context,int reQuestCode) {		
		// The request code is the caller's, so its onActivityResult must match it.
		Intent intent=new Intent(context,PageLogin.class);
		((Activity)context).startActivityForResult(intent,reQuestCode);
	}

	/**
	 * 注册
	 * 
	 * @param context
	 */
	public static void jump2Regist(Context context) {
		context.startActivity(new Intent(context, PageRegist.class));
	}
	
	/**
	 * 评论一条评论
	 * @param context
	 * @param dynamic
	 */
	public static void jump2Reply(Context context, Dynamic dynamic) {
		
		Intent it = new Intent();
  		it.setClass(context, PageRate.class);
  		// State 4 here versus 5 in the private-message overload; the category and id go under the
  		// "rate_" keys.
  		it.putExtra("dynamicState", 4 );
  		it.putExtra("userID", dynamic.getUserID() );
  		it.putExtra("userName", dynamic.getUserName() );
  		it.putExtra("rate_category", dynamic.getCategory() );
  		it.putExtra("rate_id", dynamic.getId());
  		it.putExtra("rate_title", "评论");
  		((Activity)context).startActivityForResult(it, 31);
	}
	/**
	 * 给某人发私信
	 * @param context
	 * @param strUserId
	 * @param strUserName
	 */
	public static void jump2Reply(Context context, String strUserId, String strUserName) {
		Intent it = new Intent();
  		it.setClass(context, PageRate.class);
  		it.putExtra("dynamicState", 5 );
  		it.putExtra("userID", strUserId );
  		it.putExtra("userName", strUserName );
  		// The title embeds the recipient's name; for example, name "abc" gives "给abc发私信".
  		it.putExtra("rate_title", "给" + strUserName + "发私信" );
  		((Activity)context).startActivityForResult(it, 33);
	}
}
