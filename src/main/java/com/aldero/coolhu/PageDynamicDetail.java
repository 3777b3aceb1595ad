/*
 * Activity that shows one dynamic with its replies and lets the author delete the dynamic or a
 * reply. onCreate takes the Dynamic from the intent and starts GetDynamicsDetailTask, whose result
 * reaches onGetDataCommplete; that call draws the header through reflashUi and binds the reply
 * list. GetMoreReplies pages in further replies through onLoadMoreCommplete. Each task lives in a
 * field that is non-null while it runs, so a second start is ignored and completion callbacks can
 * tell a live task from a cleared one. Deletes run on the shared ThreadPool executor behind a
 * modal progress dialog, and RESULT_REFLASH makes leaving the page return RESULT_OK.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldero.adapter.DynamicDetailAdapter;
import com.aldero.adapter.PopupAdapter;
import com.aldero.constants.AlderoApplication;
import com.aldero.constants.GlobalSetting;
import com.aldero.http.SyncHttp;
import com.aldero.image.BitmapUtil;
import com.aldero.list.CustomListView;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.listener.IOnRefreshListener;
import com.aldero.model.Dynamic;
import com.aldero.model.LocalUser;
import com.aldero.model.Reply;
import com.aldero.thread.ThreadPool;
import com.aldero.util.Logger;
import com.aldero.util.PageUtil;
import com.aldero.util.Tool;
import com.aldero.util.Util;
import com.aldero.viewholder.DynamicViewHolder;

import java.util.ArrayList;

import org.json.JSONObject;

//动态详情

public class PageDynamicDetail extends Activity  implements 
OnClickListener,
IOnLoadMoreListener,IOnRefreshListener {
	/**
	 * Log tag used when the two fetch methods log their request and response bodies.
	 */
	private static final String TAG = "PageNearByDetail";
	DynamicViewHolder viewHolder;
	DynamicDetailAdapter mAdapter;
	/**
	 * Replies shown by mAdapter. It is created once in onCreate and then changed only on the UI
	 * thread: by the tasks' onPostExecute, by DeleteReplyTask and by onActivityResult.
	 */
	ArrayList mList;
	CustomListView mListView;
	/**
	 * Next reply page to request from getReplyMore. After loads it is recomputed as
	 * mList.size()/20+1, so 40 replies give page 3.
	 */
	int pageIndex =1;
	
	RadioButton btn_more;
	private Button btn_back,btn_reply;
	private TextView tv_title;
	/**
	 * The dynamic being shown. It starts as the intent extra, is replaced by getRecentDetail with
	 * the server's copy, and is read by reflashUi, the click listeners and every request.
	 */
	Dynamic mData;
	
	/**
	 * Task slots: each is non-null only while its task runs, is cleared by that task's completion
	 * callback, and is checked before starting, so at most one of each kind runs at a time.
	 */
	private GetDynamicsDetailTask mTask;
	private GetMoreReplies mGetMoreTask ;
	DeleteReplyTask mDeleteReplyTask;
	DeleteDynamicTask mDeleteDynamicTask;
	
	/**
	 * Set from a handler message right before deleteReply; DeleteReplyTask reads the reply's id
	 * and removes the row at replyPosition.
	 */
	Reply reply;
	int replyPosition;
	
	private View v_loading;
	private ScrollView sv_main;
	
	private PopupAdapter popAdapter;
	private ListView lv_more;
	private PopupWindow pw_more;
	private Handler mHandler;
	/**
	 * Default text color that reflashUi puts back on the header views before a category case
	 * applies its own colors.
	 */
	private int COLOR_DEFALUT = AlderoApplication.getContext().getResources().getColor(R.color.gray);
	
	/**
	 * Full-screen image popup. popAwindow creates it on first use and reuses it for every later
	 * image.
	 */
	PopupWindow window = null;
	private ImageView imageViewBig,iv_upload;
	
	/**
	 * Built by onCreateDialog the first time showDialog(PROGRESS_DIALOG) runs;
	 * showWaitingForSetting(false) dismisses it.
	 */
	private ProgressDialog dialog_waitting = null;
	private static final int PROGRESS_DIALOG = 0;
	
	private DisplayImageOptions options;
	
	
	/**
	 * Whether the image popup is open. changPopState toggles it, and the popup's dismiss listener
	 * clears it; reflashUi reads it for the photo categories.
	 */
	boolean isOpenPop;
	/**
	 * Whether the more dropdown is open; changViewMoreState flips it on every checked change of
	 * btn_more.
	 */
	private boolean isOpenMore;
	
	
	/**
	 * Set after a reply is deleted or a request 31 comes back OK. Both back paths then return
	 * RESULT_OK before finishing.
	 */
	boolean RESULT_REFLASH = false;
	// 为 true 时即使不是自己的动态也显示删除菜单
	private boolean TAG_DELETE =false;
	/**
	 * The reply button opens the reply screen for mData. Back returns RESULT_OK first when
	 * RESULT_REFLASH is set, the same as the hardware back key.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_reply:
			PageUtil.jump2Reply(this, mData);
			break;
		case R.id.tv_back:
			if(RESULT_REFLASH)
				setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	public void OnLoadMore() {
		executeLoadMore();
	}


	/**
	 * Refresh takes the same path as load more: it asks for the page at pageIndex instead of
	 * reloading from the first page.
	 */
	@Override
	public void OnRefresh() {
		executeLoadMore();
	}
	
	/**
	 * Non-cancelable confirmation for deleting the whole dynamic. OK starts excuteDelete; Cancel
	 * only closes the dialog.
	 */
	final void createExitDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定删除?")
		       .setCancelable(false)
		       .setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   excuteDelete();
		           }
		       })
		       .setNegativeButton(getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Starts DeleteReplyTask unless one is already running. The spinner is shown first, and the
	 * task hides it in onPostExecute. Above API 10 the task runs on the shared ThreadPool
	 * executor; otherwise plain execute is used.
	 */
	final void deleteReply(){
		if(mDeleteReplyTask == null){
			showWaitingForSetting(true);
			mDeleteReplyTask = new DeleteReplyTask(this);
			if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1)
				mDeleteReplyTask.executeOnExecutor(ThreadPool.getExecutor(),(Void) null);
			else
				mDeleteReplyTask.execute();
		}
	}
	
	/**
	 * Same pattern as deleteReply, but for the whole dynamic; DeleteDynamicTask closes the page
	 * when the server reports success.
	 */
	final void excuteDelete(){
		if(mDeleteDynamicTask == null){
			showWaitingForSetting(true);
			mDeleteDynamicTask = new DeleteDynamicTask(this);
			if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1)
				mDeleteDynamicTask.executeOnExecutor(ThreadPool.getExecutor(),(Void) null);
			else
				mDeleteDynamicTask.execute();
		}
	}
	/**
	 * Starts the first-page load; a call while mTask is set does nothing, so repeated reloads
	 * cannot stack.
	 */
	private void execute() {
		if(mTask==null){
			mTask = new GetDynamicsDetailTask(this);
			if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1)
				mTask.executeOnExecutor(ThreadPool.getExecutor(),(Void) null);
			else
				mTask.execute();
		}
		
	}

	private void executeLoadMore() {
		// Ignored while either load task runs, so only one request is ever merging into mList and
		// deriving pageIndex from its size.
		if(mGetMoreTask==null&&mTask==null){
			mGetMoreTask = new GetMoreReplies(this);
			if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1)
				mGetMoreTask.executeOnExecutor(ThreadPool.getExecutor(),(Void) null);
			else
				mGetMoreTask.execute();
		}
		
	}

	/**
	 * Runs on the task's background thread. It posts a getRecentDetail request with the IMEI and
	 * dynamic id, replaces mData from the response's Dynamics object, adds the parsed replies to
	 * mlist and returns the response code. Any exception, from the network or JSON parsing, gives
	 * 0.
	 */
	final int getRecentDetail(int start, ArrayList mlist) {
		int codeTemp = 0;
		try {
			JSONObject json =new JSONObject();
			json.put("method","getRecentDetail");
			json.put("IMEI",GlobalSetting.getInstance().getIMEI());
			json.put("dynamicID",mData.getId());
			SyncHttp http = new SyncHttp();
			Logger.getInstance().w(TAG,"======json=="+json);
			String retStr = http.httpPost("http://203.0.113.10:8085/api/androidTwo",
					json.toString().getBytes());
			JSONObject jsonResult = new JSONObject(retStr);
			Logger.getInstance().w(TAG,"======retStr=="+retStr);
			int isMoreTemp = Util.getIntFromJson(jsonResult, "isMore");
			codeTemp = jsonResult.getInt("code");
			String message = jsonResult.getString("message");
			
			// From here the header that reflashUi draws uses the server's copy of the dynamic, not
			// the one passed in the intent.
			mData = Dynamic.getDynamic(jsonResult.optJSONObject("Dynamics"), 1);
			Reply.getRepliesFromJason(jsonResult, mlist);
			// An isMore value of 0 means no further pages; any other value means more.
			if(isMoreTemp==0){
				isMore = false;
			}else{
				isMore = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return codeTemp;
	}
	//页面数据加载
	final void getRepliesList(int pageIndex,ArrayList mlist) {
		// Posts a getReplyMore request for 20 replies at the given page and adds the parsed
		// replies to mlist. Errors are printed and swallowed, so the caller may get an empty or
		// partly filled list.
		try {
			JSONObject json =new JSONObject();
			json.put("method","getReplyMore");
			// Page size 20 matches the /20 that onGetDataCommplete and onLoadMoreCommplete use to
			// derive pageIndex.
			json.put("size", 20);
			json.put("IMEI",GlobalSetting.getInstance().getIMEI());
			json.put("dynamicID",mData.getId());
			json.put("pageIndex",pageIndex);
			SyncHttp http = new SyncHttp();
			Logger.getInstance().w(TAG,"======json=="+json);
			String retStr = http.httpPost("http://203.0.113.10:8085/api/androidTwo",
					json.toString().getBytes());
			JSONObject jsonResult = new JSONObject(retStr);
			Logger.getInstance().w(TAG,"======retStr=="+retStr);
			int codeTemp = jsonResult.getInt("code");
			String message = jsonResult.getString("message");
			Reply.getRelpy(jsonResult, mlist);
			isMore = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets up the more button and its one-item menu. The button is shown only to the dynamic's
	 * author or when TAG_DELETE is set. Any exception in the author check, such as a null current
	 * user, hides it.
	 */
	private void initPopMore(){
		btn_more = (RadioButton) findViewById(R.id.rbtn_more);
		btn_more.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				changViewMoreState(buttonView);
			}
		});
		ArrayList mList = new ArrayList();
		
		// Position 0 of this list is the row that listClickListener maps to the delete
		// confirmation.
		mList.add("删除");
		
		popAdapter = new PopupAdapter(this,mList);
		
		try{
			if(mData.getUserID().equals(LocalUser.getIns().getUserMyself().getId())||TAG_DELETE)
				btn_more.setVisibility(View.VISIBLE);
			else
				btn_more.setVisibility(View.GONE);
		}catch (Exception e) {
			btn_more.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Looks up the header views inside ll_icon once; reflashUi fills them after every successful
	 * detail load.
	 */
	private void initViewHolder(){
		viewHolder = new DynamicViewHolder();
		View iconLayout = findViewById(R.id.ll_icon);
		viewHolder.rl_main  = (RelativeLayout) iconLayout.findViewById(R.id.rl_main);
		viewHolder.iconImageView  = (ImageView) iconLayout.findViewById(R.id.iv_icon);
		viewHolder.nameTextView = (TextView) iconLayout.findViewById(R.id.tv_name);
		viewHolder.pinglunle = (TextView) iconLayout.findViewById(R.id.tv_pinglunle);
		
		viewHolder.gameicon= (ImageView) iconLayout.findViewById(R.id.iv_gameicon);
		viewHolder.content= (TextView) iconLayout.findViewById(R.id.tv_info);
		viewHolder.time= (TextView) iconLayout.findViewById(R.id.tv_time);
		viewHolder.tViewAddress= (TextView) iconLayout.findViewById(R.id.tViewAddress);
		viewHolder.ratingBar = (RatingBar) iconLayout.findViewById(R.id.rb_fractionIns);
		viewHolder.shareinfo = (TextView)iconLayout.findViewById(R.id.shareinfo);
		
		// The rating bar only displays a score and never accepts touches.
		viewHolder.ratingBar.setIsIndicator(true);
		
		viewHolder.tv_content = (TextView) iconLayout.findViewById(R.id.tv_content);
		viewHolder.fl_game_icon = (FrameLayout) iconLayout.findViewById(R.id.fl_game_icon);
		viewHolder.iv_mask = (ImageView) iconLayout.findViewById(R.id.iv_mask);
		viewHolder.iv_upload = (ImageView) iconLayout.findViewById(R.id.iv_upload);
		
		
	}
	
	
	
	/**
	 * Builds the dropdown once and reuses it. Each call sets the background, focus and dismiss
	 * listener again and shows it below v, offset down by more_dx. Focusable plus
	 * outside-touchable lets a tap elsewhere close it.
	 */
	private void moreWindow(View v){
		
		if (pw_more == null) {
			
			View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popupwindow_game, null);
			lv_more = (ListView) view.findViewById(R.id.lv_pop);
			
			lv_more.setAdapter(popAdapter);
			lv_more.setItemsCanFocus(false);
			lv_more.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			
			lv_more.setOnItemClickListener(listClickListener);
			
			int width = (int) getResources().getDimension(R.dimen.more_w);
			int height = (int) getResources().getDimension(R.dimen.more_h);
			pw_more = new PopupWindow(view,
					width, height);
		}
		pw_more.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_more_bg));
		pw_more.setFocusable(true);
		pw_more.setOutsideTouchable(true);
		pw_more.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				btn_more.setChecked(false);
				isOpenPop = false;
			}
		});
		pw_more.update();
		int dy = (int) getResources().getDimension(R.dimen.more_dx);
		pw_more.showAsDropDown(v, 0,dy);
	}
	
	private boolean isMore;
	
	/**
	 * Runs on the UI thread after GetDynamicsDetailTask and does nothing if mTask was already
	 * cleared. On code 1 it swaps the loading view for the content, redraws the header and rebinds
	 * the list. Any other code shows a failure toast and closes the page.
	 */
	final void onGetDataCommplete(boolean hasMore,int code) {
		if (mTask != null) {
			mTask = null;
			if(code==1){
				v_loading.setVisibility(View.GONE);
				sv_main.setVisibility(View.VISIBLE);
				if(mList.size()<=0)
					mListView.setVisibility(View.INVISIBLE);
				else
					mListView.setVisibility(View.VISIBLE);

				if(hasMore){
					// pageIndex moves only when new replies arrived; for example, 25 replies give
					// 25/20+1 = 2.
					pageIndex = mList.size()/20+1;
				}
				reflashUi();
				mListView.onLoadMoreComplete(false);
				mListView.setAdapter(mAdapter);
				mAdapter.setDataList(mList);
				mAdapter.notifyDataSetChanged();
			}else{
				Util.markText(this, "获取失败");
				finish();
			}
				
		}
	}
	
	/**
	 * Clears the slot and redraws the list. pageIndex follows the list size even if nothing new
	 * came: with 20 replies it stays 20/20+1 = 2, so the next load asks for page 2 again.
	 */
	final void onLoadMoreCommplete(boolean hasMore) {
		if (mGetMoreTask != null) {
			
			pageIndex = mList.size()/20+1;
			mGetMoreTask = null;
			
			mListView.onLoadMoreComplete(false);
			mAdapter.setDataList(mList);
			mAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Shows the image whose URL is stored in v's tag in a full-screen popup; a view without a tag
	 * does nothing. Tapping the big image, or tapping outside it, closes the popup, and its
	 * dismiss listener clears isOpenPop so the next tap opens it again.
	 */
	private void popAwindow(View v){
		if(v.getTag()==null)
			return;
		if (window == null) {
			View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.popup_image_big, null);
			imageViewBig = (ImageView) view.findViewById(R.id.image_view_big);
			window = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		}
		imageViewBig.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(window!=null)
					window.dismiss();
			}
		});
		ImageLoader.getInstance().displayImage(v.getTag().toString(), imageViewBig,options);
		window.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_image_big_bg));
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				isOpenPop = false;
			}
		});
		window.update();
		window.showAtLocation(v, Gravity.CENTER, 0, 0);

	}
	
	/**
	 * Redraws the header from mData. It fills the shared fields first, puts every view back to a
	 * default state, then switches on the category to set visibility, text and click targets.
	 * Cases that return skip the closing formatExpression, so their content text comes only from
	 * the case itself.
	 */
	private void reflashUi(){
		
		initPopMore();
		
		
		
		
		viewHolder.time.setText(mData.getTime());
		viewHolder.nameTextView.setText(mData.getUserName());
		if(!TextUtils.isEmpty(mData.getAddress())){
			viewHolder.tViewAddress.setText(mData.getAddress());
		}else{
			viewHolder.tViewAddress.setVisibility(View.GONE);
		}
		
		
		// Resets every view that some category hides or recolors. reflashUi can run again on the
		// same views after a reload, so state left by a previous category must not carry over.
		viewHolder.gameicon.setVisibility(View.VISIBLE);
		viewHolder.fl_game_icon.setVisibility(View.VISIBLE);
		viewHolder.pinglunle.setVisibility(View.VISIBLE);
		viewHolder.content.setVisibility(View.VISIBLE);
		viewHolder.content.setTextColor(COLOR_DEFALUT);
		viewHolder.pinglunle.setTextColor(COLOR_DEFALUT);
		viewHolder.tv_content.setTextColor(COLOR_DEFALUT);
		viewHolder.ratingBar.setVisibility(View.VISIBLE);
		viewHolder.shareinfo.setVisibility(View.VISIBLE);
		viewHolder.shareinfo.setTextColor(COLOR_DEFALUT);
		
		viewHolder.tv_content.setVisibility(View.GONE);
		viewHolder.iv_upload.setVisibility(View.GONE);
		viewHolder.gameicon.setClickable(true);
		ImageLoader.getInstance().displayImage(mData.getUserAvatar(),viewHolder.iconImageView,options);
		viewHolder.iconImageView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// A dynamic without a user id cannot open a home page, so a toast is shown
				// instead.
				if(!TextUtils.isEmpty(mData.getUserID()))
					PageUtil.jump2HomePage(PageDynamicDetail.this, mData.getUserID());
				else
					Util.markText(PageDynamicDetail.this, "该用户未注册");
			}
		});
		
		// The frame and the icon are both set to 30dp square before the category cases run.
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(Util.dip2px(this, 30f), Util.dip2px(this, 30f));
		LinearLayout.LayoutParams ll  =new LinearLayout.LayoutParams(Util.dip2px(this, 30f), Util.dip2px(this, 30f));
		
		viewHolder.fl_game_icon.setLayoutParams(ll);
		viewHolder.gameicon.setLayoutParams(fl);
		
		// With neither a picture nor a game icon the image slot is hidden; cases 1, 3, 6, 7, 10
		// and 14 show it again.
		if(TextUtils.isEmpty(mData.getPicUrl())&&TextUtils.isEmpty(mData.getGameIconUrl())){
			viewHolder.gameicon.setVisibility(View.GONE);
			viewHolder.fl_game_icon.setVisibility(View.GONE);
		}
		

		// 只有 2(本人)、3、13、15 类动态会继续格式化正文
		switch(mData.getCategory()){
		case 2:
			viewHolder.fl_game_icon.setVisibility(View.GONE);
			viewHolder.gameicon.setVisibility(View.GONE);
			viewHolder.ratingBar.setVisibility(View.GONE);
			viewHolder.shareinfo.setVisibility(View.GONE);
			viewHolder.pinglunle.setText("");
			viewHolder.content.setTextColor(getResources().getColor(R.color.theme));
			// 未登录时 getUserMyself() 为 null
			if(!LocalUser.isLogin()||!mData.getUserID().equals(LocalUser.getIns().getUserMyself().getId()))
				return;
			break;
		case 1:
			viewHolder.fl_game_icon.setVisibility(View.VISIBLE);
			viewHolder.gameicon.setVisibility(View.VISIBLE);
			viewHolder.ratingBar.setVisibility(View.GONE);
			viewHolder.shareinfo.setVisibility(View.GONE);
			// Long names move the action text from pinglunle to tv_content. The cutoff is more
			// than 10 characters here and more than 5 in the other cases, so an 11-letter name
			// moves here and a 6-letter name moves elsewhere.
			if(mData.getUserName().length()>10){
				viewHolder.pinglunle.setVisibility(View.GONE);
				viewHolder.tv_content.setVisibility(View.VISIBLE);
				viewHolder.tv_content.setText("玩了");
			}else{
				viewHolder.tv_content.setVisibility(View.GONE);
				viewHolder.pinglunle.setVisibility(View.VISIBLE);
				viewHolder.pinglunle.setText("玩了");
			}
			ImageLoader.getInstance().displayImage(mData.getGameIconUrl(),viewHolder.gameicon,options);
			viewHolder.content.setText(mData.getGameName());
			viewHolder.gameicon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("strGoodsID", mData.getPlayGameID());
					intent.setClass(PageDynamicDetail.this, PageGameDetail.class);
					startActivity(intent);
				}
			});
			
			return;
		case 3:
			viewHolder.gameicon.setVisibility(View.VISIBLE);
			viewHolder.fl_game_icon.setVisibility(View.VISIBLE);
			viewHolder.shareinfo.setVisibility(View.GONE);
			// A rating of 0 hides the bar. Otherwise the server value is halved for the bar, so 8
			// shows as 4.
			if(mData.getRating()==0){
				viewHolder.pinglunle.setText("");
				viewHolder.ratingBar.setVisibility(View.GONE);
				if(mData.getUserName().length()>5){
					viewHolder.pinglunle.setVisibility(View.GONE);
					viewHolder.tv_content.setVisibility(View.VISIBLE);
					viewHolder.tv_content.setText("评论了 "+mData.getGameName());
				}else{
					viewHolder.tv_content.setVisibility(View.GONE);
					viewHolder.pinglunle.setVisibility(View.VISIBLE);
					viewHolder.pinglunle.setText("评论了 "+mData.getGameName());
				}
				viewHolder.ratingBar.setRating(mData.getRating());
			}else{
				if(mData.getUserName().length()>5){
					viewHolder.pinglunle.setVisibility(View.GONE);
					viewHolder.tv_content.setVisibility(View.VISIBLE);
					viewHolder.tv_content.setText("给"+mData.getGameName()+"评分");
				}else{
					viewHolder.tv_content.setVisibility(View.GONE);
					viewHolder.pinglunle.setVisibility(View.VISIBLE);
					viewHolder.pinglunle.setText("给"+mData.getGameName()+"评分");
				}
				viewHolder.ratingBar.setRating(mData.getRating()/2);
			}
			viewHolder.gameicon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(mData.getPlayGameID()))
						PageUtil.jump2GameDetail(PageDynamicDetail.this, mData.getPlayGameID());
				}
			});
			ImageLoader.getInstance().displayImage(mData.getGameIconUrl(),viewHolder.gameicon,options);
			break;
		case 4:
			viewHolder.gameicon.setVisibility(View.GONE);
			viewHolder.fl_game_icon.setVisibility(View.GONE);
			viewHolder.ratingBar.setVisibility(View.GONE);
			if(mData.getUserName().length()>5){
				viewHolder.pinglunle.setVisibility(View.GONE);
				viewHolder.tv_content.setVisibility(View.VISIBLE);
				viewHolder.tv_content.setText("分享了游戏角色");
			}else{
				viewHolder.tv_content.setVisibility(View.GONE);
				viewHolder.pinglunle.setVisibility(View.VISIBLE);
				viewHolder.pinglunle.setText("分享了游戏角色");
			}
			return;
		case 5:
			viewHolder.gameicon.setVisibility(View.GONE);
			viewHolder.fl_game_icon.setVisibility(View.GONE);
			viewHolder.ratingBar.setVisibility(View.GONE);
			viewHolder.shareinfo.setVisibility(View.GONE);
			viewHolder.pinglunle.setText("");
			viewHolder.content.setText("送给"+mData.getBeUserName()+"1朵鲜花");
			return;
		case 6:
			viewHolder.ratingBar.setVisibility(View.GONE);
			viewHolder.shareinfo.setVisibility(View.GONE);
			if(mData.getUserName().length()>5){
				viewHolder.pinglunle.setVisibility(View.GONE);
				viewHolder.tv_content.setVisibility(View.VISIBLE);
				viewHolder.tv_content.setText("上传了新头像");
			}else{
				viewHolder.tv_content.setVisibility(View.GONE);
				viewHolder.pinglunle.setVisibility(View.VISIBLE);
				viewHolder.pinglunle.setText("上传了新头像");
			}
			// While the image popup is open, the picture is made unclickable so a second popup
			// cannot be stacked.
			if(isOpenPop){
				viewHolder.gameicon.setClickable(false);
			}
			viewHolder.content.setText("");
			viewHolder.iv_mask.setVisibility(View.GONE);
			viewHolder.fl_game_icon.setVisibility(View.VISIBLE);
			viewHolder.gameicon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mData.getPicUrl(), viewHolder.gameicon,AlderoApplication.getOptionsNOScale(),new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					BitmapUtil.setImageW(loadedImage, (ImageView) view,viewHolder.fl_game_icon);
				}
			});
			viewHolder.gameicon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The URL goes in the tag because popAwindow reads the image address from
					// there.
					v.setTag(mData.getPicUrl());
					changPopState(v);
				}
			});
			return;
		case 7:
			viewHolder.ratingBar.setVisibility(View.GONE);
			viewHolder.shareinfo.setVisibility(View.GONE);
			viewHolder.iv_mask.setVisibility(View.GONE);
			if(mData.getUserName().length()>5){
				viewHolder.pinglunle.setVisibility(View.GONE);
				viewHolder.tv_content.setVisibility(View.VISIBLE);
				viewHolder.tv_content.setText("上传了新照片");
			}else{
				viewHolder.tv_content.setVisibility(View.GONE);
				viewHolder.pinglunle.setVisibility(View.VISIBLE);
				viewHolder.pinglunle.setText("上传了新照片");
			}
			
			if(isOpenPop){
				viewHolder.gameicon.setClickable(false);
			}
			viewHolder.content.setText("");
			viewHolder.fl_game_icon.setVisibility(View.VISIBLE);
			viewHolder.gameicon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mData.getPicUrl(), viewHolder.gameicon
					, AlderoApplication.getOptionsNOScale(),new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					BitmapUtil.setImageW(loadedImage, (ImageView) view,viewHolder.fl_game_icon);
				}
			});
			viewHolder.gameicon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					v.setTag(mData.getPicUrl());
					changPopState(v);
				}
			});
			return;
		case 8:
			viewHolder.gameicon.setVisibility(View.GONE);
			viewHolder.fl_game_icon.setVisibility(View.GONE);
			viewHolder.ratingBar.setVisibility(View.GONE);
			viewHolder.shareinfo.setVisibility(View.GONE);
			if(mData.getUserName().length()>5){
				viewHolder.pinglunle.setVisibility(View.GONE);
				viewHolder.tv_content.setVisibility(View.VISIBLE);
				viewHolder.tv_content.setText("修改了个人资料");
			}else{
				viewHolder.tv_content.setVisibility(View.GONE);
				viewHolder.pinglunle.setVisibility(View.VISIBLE);
				viewHolder.pinglunle.setText("修改了个人资料");
			}
			viewHolder.content.setVisibility(View.GONE);
			return;
		case 9:
			viewHolder.gameicon.setVisibility(View.GONE);
			viewHolder.fl_game_icon.setVisibility(View.GONE);
			viewHolder.ratingBar.setVisibility(View.GONE);
			viewHolder.shareinfo.setVisibility(View.GONE);
			viewHolder.content.setTextColor(getResources().getColor(R.color.theme));
			viewHolder.pinglunle.setTextColor(COLOR_DEFALUT);
			if(mData.getUserName().length()>5){
				viewHolder.pinglunle.setVisibility(View.GONE);
				viewHolder.tv_content.setVisibility(View.VISIBLE);
				viewHolder.tv_content.setText("修改了个性签名");
			}else{
				viewHolder.tv_content.setVisibility(View.GONE);
				viewHolder.pinglunle.setVisibility(View.VISIBLE);
				viewHolder.pinglunle.setText("修改了个性签名");
			}
			viewHolder.content.setText(mData.getSignture());
			return;
		case 10:
			viewHolder.ratingBar.setVisibility(View.GONE);
			viewHolder.shareinfo.setVisibility(View.GONE);
			viewHolder.fl_game_icon.setVisibility(View.VISIBLE);
			viewHolder.gameicon.setVisibility(View.VISIBLE);
			viewHolder.content.setTextColor(getResources().getColor(R.color.channle_color));
			if(mData.getUserName().length()>5){
				viewHolder.pinglunle.setVisibility(View.GONE);
				viewHolder.tv_content.setVisibility(View.VISIBLE);
				viewHolder.tv_content.setText("领取了礼包");
			}else{
				viewHolder.tv_content.setVisibility(View.GONE);
				viewHolder.pinglunle.setVisibility(View.VISIBLE);
				viewHolder.pinglunle.setText("领取了礼包");
			}
			viewHolder.gameicon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(mData.getPlayGameID()))
						PageUtil.jump2GameDetail(PageDynamicDetail.this, mData.getPlayGameID());
				}
			});
			ImageLoader.getInstance().displayImage(mData.getGameIconUrl(),viewHolder.gameicon,options);
			viewHolder.content.setText(mData.getContent());
			return;
		case 11:
			viewHolder.gameicon.setVisibility(View.GONE);
			viewHolder.fl_game_icon.setVisibility(View.GONE);
			viewHolder.ratingBar.setVisibility(View.GONE);
			viewHolder.shareinfo.setVisibility(View.GONE);
			if(mData.getUserName().length()>5){
				viewHolder.pinglunle.setVisibility(View.GONE);
				viewHolder.tv_content.setVisibility(View.VISIBLE);
				viewHolder.tv_content.setText("关注了"+mData.getBeUserName());
			}else{
				viewHolder.tv_content.setVisibility(View.GONE);
				viewHolder.pinglunle.setVisibility(View.VISIBLE);
				viewHolder.pinglunle.setText("关注了"+mData.getBeUserName());
			}
			viewHolder.content.setVisibility(View.GONE);
			return;
		case 13:
			viewHolder.ratingBar.setVisibility(View.GONE);
			viewHolder.shareinfo.setVisibility(View.GONE);
			if(mData.getUserName().length()>5){
				viewHolder.pinglunle.setVisibility(View.GONE);
				viewHolder.tv_content.setVisibility(View.VISIBLE);
				viewHolder.tv_content.setText("评论了"+mData.getBeUserName()+"的照片");
			}else{
				viewHolder.tv_content.setVisibility(View.GONE);
				viewHolder.pinglunle.setVisibility(View.VISIBLE);
				viewHolder.pinglunle.setText("评论了"+mData.getBeUserName()+"的照片");
			}
			ImageLoader.getInstance().displayImage(mData.getPicUrl(), viewHolder.gameicon,options);
			break;
		case 14:
			viewHolder.ratingBar.setVisibility(View.GONE);
			viewHolder.pinglunle.setVisibility(View.GONE);
			viewHolder.tv_content.setVisibility(View.GONE);
			viewHolder.shareinfo.setVisibility(View.GONE);
			viewHolder.gameicon.setVisibility(View.VISIBLE);
			viewHolder.fl_game_icon.setVisibility(View.VISIBLE);
			viewHolder.content.setTextSize(14f);
			viewHolder.content.setText("成为了"+mData.getGameName()+"的游戏领主!");
			viewHolder.gameicon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(mData.getPlayGameID()))
						PageUtil.jump2GameDetail(PageDynamicDetail.this, mData.getPlayGameID());
				}
			});
			ImageLoader.getInstance().displayImage(mData.getGameIconUrl(),viewHolder.gameicon,options);
			return;
		case 15:
			viewHolder.ratingBar.setVisibility(View.GONE);
			viewHolder.pinglunle.setVisibility(View.GONE);
			viewHolder.tv_content.setVisibility(View.GONE);
			viewHolder.shareinfo.setVisibility(View.GONE);
			viewHolder.gameicon.setVisibility(View.GONE);
			viewHolder.fl_game_icon.setVisibility(View.GONE);
			viewHolder.content.setTextSize(14f);
			// An empty picture URL leaves iv_upload hidden by the reset above.
			if(!mData.getPicUrl().equals("")){
				viewHolder.iv_upload.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(mData.getPicUrl(), viewHolder.iv_upload
						, AlderoApplication.getOptionsNOScale(),new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						BitmapUtil.setImageL(loadedImage, (ImageView) view);
					}
				});
				viewHolder.iv_upload.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						v.setTag(mData.getPicUrl());
						changPopState(v);
					}
				});
			}
			break;
		default:
			return ;
		}
		Tool.formatExpression(this, mData.getContent(), viewHolder.content);
	}
	
	/**
	 * Menu rows match the list built in initPopMore; only position 0, delete, does anything, and
	 * it asks for confirmation first.
	 */
	AdapterView.OnItemClickListener listClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch(position){
			case 0:
				createExitDialog();
				break;
			}
		}
	};
	
	/**
	 * showDialog builds the dialog once through onCreateDialog and reuses it. Hiding before it has
	 * ever been shown does nothing, because dialog_waitting is still null.
	 */
	final void showWaitingForSetting(boolean bShow){
		if( bShow )
			showDialog( PROGRESS_DIALOG );
		else{
			if( dialog_waitting != null )
				dialog_waitting.dismiss();
		}
	}
	
	/**
	 * Toggle: one tap opens the popup and the next closes it. The dismiss listener clears
	 * isOpenPop when the popup closes another way, keeping the flag in step.
	 */
	public void changPopState(View v){
		isOpenPop = !isOpenPop;
		if(isOpenPop){
			popAwindow(v);
		}else{
			if(window!=null)
				window.dismiss();
		}
	}
	
	/**
	 * Driven by checked changes of btn_more. When the dropdown is dismissed by a tap outside, its
	 * listener unchecks the button, which calls back here and flips isOpenMore to false; the
	 * second dismiss and uncheck then have no effect.
	 */
	public void changViewMoreState(View v){
		isOpenMore = !isOpenMore;
		if(isOpenMore){
			moreWindow(v);
		}else{
			if(pw_more!=null){
				pw_more.dismiss();
				btn_more.setChecked(false);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 31 with RESULT_OK is handled; it clears the replies, reloads the
		// detail and marks the page so leaving returns RESULT_OK.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 31:
				if(mList!=null){
					mList.clear();
					// The adapter shows mList itself, so it is told of the clear at once.
					mAdapter.notifyDataSetChanged();
					pageIndex = 0;
				}
				RESULT_REFLASH = true;
				// Has no effect if a detail load is already running; in that case that load's
				// result is what refills the cleared list.
				execute();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Requires a Dynamic in the extra nearby_detail; dynamic_tag_delete defaults to false. The
	 * content stays hidden behind the loading view until the first load succeeds, and
	 * onGetDataCommplete swaps the two.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_dynamic_detail);
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.defaulticon).cacheInMemory().cacheOnDisc()
				.build();
		mData = (Dynamic) getIntent().getExtras().get("nearby_detail");
		TAG_DELETE = getIntent().getExtras().getBoolean("dynamic_tag_delete",false);
		
		v_loading = findViewById(R.id.ll_loading);
		v_loading.setVisibility(View.VISIBLE);
		sv_main = (ScrollView) findViewById(R.id.sv_main);
		sv_main.setVisibility(View.GONE);
		
		btn_back =(Button) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		mListView = (CustomListView) findViewById(R.id.lv_listview);
		btn_reply = (Button) findViewById(R.id.btn_reply);
		iv_upload = (ImageView) findViewById(R.id.iv_upload);
		
		initViewHolder();
		
		tv_title.setText("");
		mListView.setOnLoadMoreListener(this);
		mListView.setOnScrollListener(new OnScrollListener() {
			int m_nLastItem = 0;
			int m_totalItemCount = 0;
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int m_totalItemCount) {
				m_nLastItem = firstVisibleItem+visibleItemCount;
				this.m_totalItemCount = m_totalItemCount;
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 加载更多由列表的 OnLoadMore 回调触发
			}
		});
		btn_reply.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		
		// This handler is passed to DynamicDetailAdapter. A message with what -970 carries the
		// Reply in obj and its list position in arg1; both are stored for DeleteReplyTask before
		// deleteReply starts it.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				// 删除回复
				case -970:
					reply= (Reply) msg.obj;
					replyPosition = msg.arg1;
					deleteReply();
					break;
				}
			}
		};
		
		
		
		// The list exists before the first load, so the adapter, the tasks and onActivityResult
		// always have a list to work on.
		mList = new ArrayList();
		// The adapter gets the handler and the dynamic id; the list itself is attached in
		// onGetDataCommplete through setDataList.
		mAdapter = new DynamicDetailAdapter(this,mHandler,mData.getId());
		mListView.setAdapter(mAdapter);
		mListView.setFocusable(false);
		execute();
	}
	
	/**
	 * Only PROGRESS_DIALOG is built: a spinner that cannot be cancelled, so the user waits until a
	 * delete task dismisses it. Other ids return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
		switch( id )
		{
		case PROGRESS_DIALOG:
			dialog_waitting = new ProgressDialog( this);
			dialog_waitting.setProgressStyle(ProgressDialog.STYLE_SPINNER );
			dialog_waitting.setCancelable(false);
			dialog_waitting.setMessage( "请稍后" );
			dialog = dialog_waitting;
			break;
		}
		return dialog;
	}

	
	/**
	 * Cancels both load tasks, so their onPostExecute does not run against a destroyed page, and
	 * clears the slots.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}
		if (mGetMoreTask != null) {
			mGetMoreTask.cancel(true);
			mGetMoreTask = null;
		}
	}
	
	/**
	 * The back key sets RESULT_OK when RESULT_REFLASH is set, the same as the on-screen back
	 * button, then finishes the page.
	 */
	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(RESULT_REFLASH)
				setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onResume() {
		super.onResume();
		
		
	}
}
