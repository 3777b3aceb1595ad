/*
 * Shows the detail page for one game. It takes a Game from the launching intent, or builds one
 * from a goods ID, binds the layout, and starts background tasks for the detail, the games players
 * also like, and the users also playing. When the detail task succeeds, the page is filled by
 * setDetailContent and the gift fetch starts; each gift row it adds can request a serial number,
 * which is copied to the clipboard. Download broadcasts arrive through DownStateNotify into
 * handleIntent and switch the play and download controls between start, pause and complete. Each
 * task is held in a field that blocks a second run while it is pending and lets onDestroy cancel
 * it, and the shared game object is where the tasks put what they load.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldero.adapter.HeplayingGridViewAdapter;
import com.aldero.adapter.UserGridViewAdapter;
import com.aldero.basic.DynamicBasicList;
import com.aldero.broadcast.DownStateNotify;
import com.aldero.constants.AlderoApplication;
import com.aldero.convey.util.ApkUtil;
import com.aldero.convey.util.FileUtil;
import com.aldero.down.InstallManager;
import com.aldero.flow.ikaka.util.DialogUtil;
import com.aldero.flow.ikaka.util.ToastUtil;
import com.aldero.flow.ikaka.util.TrafficUtil;
import com.aldero.list.GameGridView;
import com.aldero.list.PeopleGridView;
import com.aldero.listener.IOnDialogListener;
import com.aldero.manager.GameManager;
import com.aldero.model.FisherGift;
import com.aldero.model.Game;
import com.aldero.model.LocalUser;
import com.aldero.model.User;
import com.aldero.thread.ThreadPool;
import com.aldero.util.HttpTool;
import com.aldero.util.PageUtil;
import com.aldero.util.Tool;
import com.aldero.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 游戏详情页面
 * */
public class PageGameDetail extends IdianStoreBasicActivity implements OnClickListener ,IOnDialogListener{
	private static final String TAG="PageGameDetail";
	/**
	 * Set to this activity in initViews and cleared in release; used as the Context for adapters,
	 * toasts, dialogs and picture views.
	 */
	Activity  context =null;
	
	/**
	 * Dialog ID used with showDialog and onCreateDialog for the spinner shown while a gift serial
	 * number is being fetched.
	 */
	private final static int  PROGRESS_DIALOG = 0;
	/**
	 * Dialog ID handed to DialogUtil.showShareDialog and matched in onDialogClick to route the
	 * chosen share option.
	 */
	private final static int SHOW_SHARE_DIALOG = 1;
	
	private View view;
	private TextView tv_title;
	private ImageView iv_icon=null;
	private TextView tv_type=null;
	private TextView tv_size=null;
	private RatingBar rb_rate=null;
	private Button btn_play=null;
	private TextView tv_playTimes=null;
	private TextView tv_gameDetail=null;
	Context oContext = null;
	/**
	 * The one model the page reads from; the tasks write loaded details, recommendations, users
	 * and gifts into it.
	 */
	Game game = null;
	/**
	 * Only ever 0 here; passed to InstallManager along with the game.
	 */
	private int position=0;
	LinearLayout ll_loading = null;
	private TextView gameDetailShow = null;
    private ImageView  gameArrowFirst= null, gameArrowSecond= null;
	GameGridView gridViewMaybeLikeGame = null;
	HeplayingGridViewAdapter gridViewAdapterMaybeLikeGame = null;
	PeopleGridView  gridViewlikethegameusers = null;
	UserGridViewAdapter gridViewAdapterUserslikethegame = null;

	/**
	 * Embedded comment list bound to R.id.v_comments; it is reloaded when the rating page or
	 * request 31 returns RESULT_OK.
	 */
	private DynamicBasicList commentBasicList =null;
	
	private Button   btn_back , btn_share_apk;
	private TextView tv_download  ; 
	private TextView xihuanwanTitle=null;
	TextView tamenyezaiwanTitle=null;
	View xihuanwankuang =null;
	ScrollView scrollView=null;
	private View  view_like, game_touchAreaView; 
	private ImageView imageViewUserIcon=null;
	private TextView tv_rate=null;
	
	/**
	 * Filled only when the intent carried no Game, and then used to build a Game that holds just
	 * this ID.
	 */
	private String  strGoodsID = null;
	private ProgressDialog progressDialog = null;
	
	private TextView tv_version  ;
	
	private final static int DETAIL_LOADED = 99;
	
	private Button btn_downChange;
	private TextView  tv_lordName ;
	private ImageView iv_lordIcon ;
	
	/**
	 * One flag shared by all gift rows and by setReadDrawer's non-detail branch, so every click
	 * flips it no matter which row was clicked.
	 */
	boolean giftblag = false;
	/**
	 * True while the game description is expanded; flipped only by setReadDrawer for
	 * R.id.tv_detail.
	 */
	private  boolean detailBlag = false ;
	/**
	 * Tracks whether the enlarged picture popup should be open; changPopState flips it and the
	 * popup's dismiss listener resets it to false.
	 */
	boolean isOpenPop = false;
	PopupWindow window = null;
	
	private ImageView imageViewBig = null;

	private  LinearLayout llGift  = null;
	private TextView tv_consumeFlow;
	private TextView tv_play;
	/**
	 * 下载游戏时显示的进度条
	 */
	private ProgressBar  pb_downLoad;
	private RelativeLayout rl_play;
	private LinearLayout ll_operate ;
	private View  v_game_operate ;
	private TextView  tv_game_operate_detail , tv_game_operate_detail_show;
	private ImageView iv_game_operate_arrow_first , iv_game_operate_arrow_second ;
	/**
	 * True while the operate text is expanded; flipped on each setReadOperate call.
	 */
	private  boolean isShowOperate = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_game_detail);
		// Registration here pairs with unregisterReceiver in onDestroy; download broadcasts reach
		// handleIntent through onDeliverDownState.
		downloadListener = new DownStateNotify();
		downloadListener.registerDownStateReceiver(this);
		downloadListener.setOnDownState(this);
		// initViews must run before initData, because it resolves game and creates
		// commentBasicList, which initData uses straight away.
		initViews();
		initData();
	}
	
    private ArrayList downLoadList;
	private DownStateNotify downloadListener =null;

	protected static final int REQUST_RATE = 100;

	
	final  void   excuteGetGameGift(){
		// Skips the fetch while a gift task is pending or when the game reports no gift pack (flag
		// 0), and hides the gift area. It is called after the detail task succeeds, so it sees the
		// game as that task left it.
		if(getGameGift!=null || game.getIsHaveFisherPkg()==0){
			llGift.setVisibility(View.GONE);
			return;
		}
		getGameGift = new GetGameGift(this);
        // From Honeycomb on, the task runs on the shared ThreadPool executor; older systems use
        // the default execute. Each of the other tasks starts the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	getGameGift.executeOnExecutor(ThreadPool.getExecutor(), (Void) null);
        } else {
        	getGameGift.execute((Void) null);
        }
		// Hides the gift area while loading; GetGameGift.onPostExecute calls
		// showProcessGameGift(false) to show the result.
		showProcessGameGift(true);
	}
	
	private GetGameGift getGameGift = null;
	/**
	 * With start true this only hides the area. With false it shows the area and appends one
	 * inflated row per gift when the game's gift list is non-empty, and otherwise hides it.
	 */
	final void   showProcessGameGift(boolean start){
		if(start){
			llGift.setVisibility(View.GONE);
		}else{
			if(game.getFisherGiftList()!=null && game.getFisherGiftList().size()>0){
				llGift.setVisibility(View.VISIBLE);
				for(Iterator<FisherGift> iterator = game.getFisherGiftList().iterator();iterator.hasNext();){
					FisherGift fisherGift = iterator.next();
					setGiftContent(fisherGift);
				}
				
				//设置操作详情
				if(!TextUtils.isEmpty(game.getOperate())){
					tv_game_operate_detail.setText(game.getOperate());
					ll_operate.setVisibility(View.VISIBLE);
				}else{
					// The operate panel is set only inside the branch where gifts exist, so with
					// no gifts ll_operate keeps its layout visibility.
					ll_operate.setVisibility(View.GONE);
				}
			}else{
				llGift.setVisibility(View.GONE);
			}
			
		}
	}
	
	private final void excuteGetRecommandUser(){
		// A pending user task blocks a new one; the field is cleared in
		// GetRecommandUser.onPostExecute and in onDestroy.
		if(getRecommandUser!=null){
			return;
		}
		getRecommandUser = new GetRecommandUser(this);
		showProcessGetRecommandUser(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	getRecommandUser.executeOnExecutor(ThreadPool.getExecutor(), (Void) null);
        } else {
        	getRecommandUser.execute((Void) null);
        }
	}
	final void   showProcessGetRecommandUser(boolean start){
	}
	private GetRecommandUser getRecommandUser = null;
	
	private final void excuteGetRecommandGame(){
		// No loading indicator for recommended games; the field is cleared in onPostExecute, which
		// allows a later run.
		if(getRecommandGame!=null){
			return;
		}
		getRecommandGame = new GetRecommandGame(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	getRecommandGame.executeOnExecutor(ThreadPool.getExecutor(), (Void) null);
        } else {
        	getRecommandGame.execute((Void) null);
        }
	}
	
	
	private GetRecommandGame getRecommandGame = null;
	
	final void   excuteGetSerialNumber(FisherGift fisherGift){
		// Only one serial request runs at a time across all gift rows; taps on any row are ignored
		// until onPostExecute clears the field.
		if(getSerailNumber!= null){
			return;
		}
		getSerailNumber = new GetSerialNumber(this, fisherGift);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	getSerailNumber.executeOnExecutor(ThreadPool.getExecutor(), (Void) null);
        } else {
        	getSerailNumber.execute((Void) null);
        }
		// The spinner is shown after the task starts; GetSerialNumber.onPostExecute dismisses it.
		showWaitForGetSerailNumber(true);
	}
	/**
	 * For true, showDialog lets the Activity call onCreateDialog for PROGRESS_DIALOG the first
	 * time and reuse that dialog later. For false, it dismisses progressDialog, which stays null
	 * if no spinner was ever shown.
	 */
	final void   showWaitForGetSerailNumber(boolean start){
		if(start){
			showDialog(PROGRESS_DIALOG);
		}else{
			if(progressDialog!=null)
				progressDialog.dismiss();
		}
	}
	private GetSerialNumber getSerailNumber = null;
	

	
	  private void initViews(){ 
		  context = this;
		   oContext = this;
     	   Intent intent = getIntent();
    	   // Any exception while reading the "game_detail" extra is caught and leaves game null,
    	   // which the fallback below handles.
    	   try {
   	    	game =   (Game) intent.getExtras().get("game_detail");
   	   } catch (Exception e) {
   		   e.printStackTrace();
   	   }
    	   if(game == null){
    		   // The fallback Game holds only strGoodsID, so the detail task must fill the rest
    		   // before setDetailContent reads it.
    		   strGoodsID = intent.getExtras().getString("strGoodsID");
	    	   game  = new Game();
	    	   game.setStrGoodsID(strGoodsID);
    	   }
 	       this.view =    findViewById(R.id.page_game_detail_details); 
	       btn_back =       (Button)findViewById(R.id.btn_back);
	       tv_download = (TextView)findViewById(R.id.tv_download);
	       ll_loading = (LinearLayout)findViewById(R.id.ll_loading);
	       tv_title =     (TextView)findViewById(R.id.title_tv);
	       btn_share_apk =(Button)findViewById(R.id.btn_share_apk);
	       tv_gameDetail = (TextView)findViewById(R.id.tv_detail);
	       ll_pics =  (LinearLayout)findViewById(R.id.ll_pics);
	       iv_icon =(ImageView)findViewById(R.id.iv_icon);
	       rb_rate  =(RatingBar)findViewById(R.id.rb_rate);
	       btn_invite = (Button)findViewById(R.id.btn_invite);
		   rl_play = (RelativeLayout)findViewById(R.id.rl_play);
	       btn_play = (Button)findViewById(R.id.btn_play);
	       tv_version = (TextView)findViewById(R.id.tv_version);
	       tv_type =    (TextView)findViewById(R.id.tv_type);
	       tv_size  =   (TextView)findViewById(R.id.tv_size);
	       tv_playTimes = (TextView)findViewById(R.id.tv_playtimes);
	       btn_downChange = (Button)findViewById(R.id.btn_downChange);
	       pb_downLoad=(ProgressBar)findViewById(R.id.pb_download);
	       iv_lordIcon =(ImageView)findViewById(R.id.iv_lord);
	       tv_lordName =     (TextView)findViewById(R.id.tv_lordName);
	       llGift   = (LinearLayout)findViewById(R.id.ll_gift);
	       
	       ll_operate = (LinearLayout)findViewById(R.id.ll_operate);
	       v_game_operate = findViewById(R.id.v_game_operate);
	       tv_game_operate_detail = (TextView)findViewById(R.id.tv_game_operate_detail);
	       // v_game_operate and v_game_detail each contain tv_show and two arrow views with the
	       // same IDs, so the lookup is done inside each container to get separate instances.
	       tv_game_operate_detail_show = (TextView)v_game_operate.findViewById(R.id.tv_show);
	       iv_game_operate_arrow_first= (ImageView)v_game_operate.findViewById(R.id.iv_arrow_first);
			iv_game_operate_arrow_second= (ImageView)v_game_operate.findViewById(R.id.iv_arrow_second);
			
			game_touchAreaView = findViewById(R.id.v_game_detail) ;
			gameDetailShow = (TextView)game_touchAreaView.findViewById(R.id.tv_show);
			gameArrowFirst= (ImageView)game_touchAreaView.findViewById(R.id.iv_arrow_first);
			gameArrowSecond= (ImageView)game_touchAreaView.findViewById(R.id.iv_arrow_second);
					
			xihuanwanTitle = (TextView)findViewById(R.id.xihuanwanTitle) ;
			xihuanwankuang = findViewById(R.id.xihuanwankuang) ;
			tamenyezaiwanTitle =(TextView)findViewById(R.id.tamenyezaiwanTitle);
			// Hidden until GetRecommandUser finds at least one user.
			tamenyezaiwanTitle.setVisibility(View.GONE);
			tv_propaganda = (TextView)findViewById(R.id.tv_propaganda) ;

			//流量统计
			tv_consumeFlow= (TextView)findViewById(R.id.tv_consumeFlow);
			tv_play = (TextView)findViewById(R.id.tv_play);
	
		    scrollView = (ScrollView)findViewById(R.id.scroll_detail);
	  
		    view_like =	 findViewById(R.id.v_like);
		    imageViewUserIcon = (ImageView)view_like.findViewById(R.id.iv_user_head);
		    tv_rate = (TextView)view_like.findViewById(R.id.tv_rate);
		    
		    btn_share_apk.setVisibility(View.VISIBLE);
		   
			// All these views send clicks to this activity's onClick, which switches on the view
			// ID.
			view_like.setOnClickListener(this); 
			btn_play.setOnClickListener(this);
			game_touchAreaView.setOnClickListener(this);
			v_game_operate.setOnClickListener(this);

			btn_downChange.setOnClickListener(this);
			btn_invite.setOnClickListener(this);
	        btn_back.setOnClickListener(this);
		    btn_share_apk.setOnClickListener(this);

	   	
	    gridViewMaybeLikeGame = (GameGridView)findViewById(R.id.gw_maybe_like_games);
	    gridViewlikethegameusers = (PeopleGridView)findViewById(R.id.gw_maybe_like_users);
	    
	    // The adapters are built over the game's own lists; the recommend tasks add to those lists
	    // and then call notifyDataSetChanged to refresh the grids.
	    if(commentBasicList==null)
	    	commentBasicList = new DynamicBasicList();
	    
	    if(gridViewAdapterMaybeLikeGame == null){
	    	gridViewAdapterMaybeLikeGame= new HeplayingGridViewAdapter(context, game.getMaybelikeGames());
	    }
	    
	    if(gridViewAdapterUserslikethegame == null){
	    	gridViewAdapterUserslikethegame = new UserGridViewAdapter(context, game.getAlsoPlayingUsers());
	    }

	    gridViewMaybeLikeGame.setAdapter(gridViewAdapterMaybeLikeGame);
	    gridViewMaybeLikeGame.setFocusable(false);
	    
	    gridViewlikethegameusers.setAdapter(gridViewAdapterUserslikethegame);   
	    gridViewlikethegameusers.setFocusable(false);

	    // The comment list is set up without load-more, inflated into R.id.v_comments inside the
	    // detail view, and backed by the game's comment list.
	    commentBasicList.setNoLoadMore();
	    commentBasicList.initListView(this,  this.view, R.id.v_comments,game.getCommentsList() , DETAIL_LOADED);

	  }
	   
	   /**
	    * Handles only the download action, and only when the broadcast URL equals this game's
	    * download URL. It reads "process_progress" as text; if that fails to parse, progress stays
	    * 0. Type 0 reports progress, 3 pauses and 6 starts. Any exception in this method is
	    * printed and dropped.
	    */
	   private  void handleIntent(Intent  intent){
		    if(intent == null){
		    	return;
		    }
		    try {
				if(intent.getAction().equals("com.dradelin.koohoo.action.down")){
					int type = 	intent.getIntExtra("type", -1);
					String url =  intent.getStringExtra("url");
					if(!this.game.getStrdownUrl().equals(url)){
						return;
					}
					int progress = 0;
					try {
						progress =	Integer.valueOf(intent.getStringExtra("process_progress"));
						game.setProgressIndex(progress);
					} catch (Exception e) {
					}
					//进行对游戏下载状态的接受处理

					downLoadList = GameManager.getIns().getGameList("download_list", null);
					Game notifygame = null;
					try {
						for(int i =0; i< downLoadList.size();i++){
							Game tgame  = (Game) downLoadList.get(i);
							if(url.contains(tgame.getStrdownUrl()))
								notifygame = tgame;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					switch (type) {
					case 0:
						// A progress of 0 stores the matching download in the notification map,
						// keyed by goods ID. A value such as 45 moves the bar, and 100 switches to
						// the completed layout.
						if(progress == 0){
							GameManager.getIns().getNotificationList().put(notifygame.getStrGoodsID(), notifygame);
						}
						else if( progress!= 0 && progress != 100){
							pb_downLoad.setProgress(progress);
						}
						if( progress == 100) {
							complete();
							// The contains check keeps this game from being added twice to the
							// show_install list; it depends on Game.equals.
							if(!GameManager.getIns().getGameList("show_install",  null).contains(this.game)){
								GameManager.getIns().getGameList("show_install",  null).add(this.game);
							}
							try {
								// The install-success dialog appears only while the app has focus;
								// its callback returns false without doing anything.
								if(Tool.isMyAppFoucas(AlderoApplication.getContext()))
									Tool.createDialogSuccess( context,	notifygame, new Handler.Callback() {
										@Override
										public boolean handleMessage(Message msg) {
											return false;
										}
										});
									else
										AlderoApplication.getContext();
								} catch (Exception e) {
									e.printStackTrace();
							}
						}	
						
						break;
					case 3:
						pause();
						break;
					case 6:
						start();
						break;
						default:
							break;
					}	
					
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		   }
	
	   /**
	    * Ties the comment list to the game ID, starts its first load, then starts the detail and
	    * both recommendation tasks. The gift task waits for the detail task to succeed.
	    */
	   private void initData() {
		   commentBasicList.setGameID(game.getStrGoodsID());
		 commentBasicList.setState(2);
		commentBasicList.initNewdata();	  
	    extcuteGetDetail(); 
	    excuteGetRecommandGame(); 
	    excuteGetRecommandUser(); 
	   }
	   
		private final void extcuteGetDetail(){
			// A pending detail task blocks another. The loading view is shown and the scroll view
			// hidden before the task starts.
			if(getDetailAsynTask!=null){
				return;
			}
			getDetailAsynTask = new GetDetailAsynTask(this);
			showGetDetailProcess(true);

	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        	getDetailAsynTask.executeOnExecutor(ThreadPool.getExecutor(), (Void) null);
	        } else {
	        	getDetailAsynTask.execute((Void) null);
	        }
		}
		
		private GetDetailAsynTask getDetailAsynTask  = null;
		  
		// 设置详情界面的展开收起
		private void setReadDrawer(TextView tv_detail, TextView tv_show, ImageView img_first, ImageView img_second) {
			// Each call flips a flag and sets 200 lines when expanded. For R.id.tv_detail it flips
			// detailBlag and collapses to 3 lines. For any other view it flips the shared
			// giftblag, and maxline stays 0 when collapsed.
			boolean blag;
			int maxline = 0;
			switch (tv_detail.getId()) {
			case R.id.tv_detail:
				detailBlag = !detailBlag;
				blag = detailBlag;
				maxline = 3;
				break;

			default:
				giftblag = !giftblag;
				blag = giftblag;
				break;
			}

			if (blag) {
				tv_show.setText("收起");
				tv_detail.setMaxLines(200);
			} else {
				tv_show.setText("展开");
				tv_detail.setMaxLines(maxline);
			}

		}
		// 设置详操作详情的展开收起
		private void setReadOperate(TextView tv_detail, TextView tv_show, ImageView img_first, ImageView img_second) {
			// Each call flips isShowOperate: expanded shows 200 lines, collapsed shows 3. The
			// arrow views passed in are not changed.
			int maxline;
			isShowOperate = !isShowOperate;
			if (isShowOperate) {
				maxline = 200;
				tv_show.setText("收起");
				tv_detail.setMaxLines(maxline);
			} else {
				maxline = 3;
				tv_show.setText("展开");
				tv_detail.setMaxLines(maxline);
			}

		}
	   
	  /***
	   * 设置游戏介绍信息
	   */
	    final  void   setDetailContent(){
	    	// Runs on the main thread after the detail task succeeds. It fills every detail view
	    	// from game, syncs the download controls through checkState, and rebuilds the
	    	// screenshot strip.
	    	if(LocalUser.getIns().getUserMyself() != null){
		    	ImageLoader.getInstance().displayImage(LocalUser.getIns().getUserMyself().getIconUrl()
		    			,imageViewUserIcon ,  AlderoApplication.getOptionsScale());
	    	}
	    	// Sets the play label and matches the game against the global download list, so the
	    	// bar and toggle button reflect any download already running.
	    	checkState();
	    	
	    	// The lord's icon becomes clickable only when a lord ID exists; the click opens that
	    	// user's page by ID.
	    	if(!TextUtils.isEmpty(game.getLordID())){
	    		ImageLoader.getInstance().displayImage(game.getLordIconUrl(), iv_lordIcon,AlderoApplication.getOptionsNOScale());
	    		tv_lordName.setText(game.getLordName());
	    		iv_lordIcon.setOnClickListener(this);
	    	}else{
	    		//没有大神
	    		tv_lordName.setText("????");
	    	}
	       	xihuanwanTitle.setText("玩"+game.getStrGameNameInIdianStore()+"的玩家还喜欢玩");
	    
			// trim() runs before the emptiness check, so this expects a non-null slogan string.
			if (TextUtils.isEmpty(game.getStrGameXunanChuan().trim())) {
				tv_propaganda.setVisibility(View.GONE);

			} else {
				tv_propaganda.setVisibility(View.VISIBLE);
				tv_propaganda.setText(game.getStrGameXunanChuan());
			}
			
			// There are three cases. A non-empty value other than "0" is parsed as a float, passed
			// through Tool.round(mB, 1) and shown per hour. Exactly "0" shows the zero-traffic
			// label. Null or empty makes the view INVISIBLE, so it still keeps its space.
			if(game.getConsumeFlow() != null 
					&&( !game.getConsumeFlow().equals("") )
							&&  !game.getConsumeFlow().equals("0") ){
				
				float mB = Float.parseFloat(game.getConsumeFlow());
				float round = com.aldero.flow.ikaka.tool.Tool.round(mB, 1);
				tv_consumeFlow.setVisibility(View.VISIBLE);
				tv_consumeFlow.setText("每小时约耗流量" + round + "Mb");

			}else if(game.getConsumeFlow() != null 
					&&( game.getConsumeFlow().equals("0") )){
				tv_consumeFlow.setText(" 0流量·放心玩 ");
				tv_consumeFlow.setVisibility(View.VISIBLE);
			}else {
				tv_consumeFlow.setVisibility(View.INVISIBLE);
	   		}
			
			tv_rate.setText("来给"+game.getStrGameNameInIdianStore()+"打个分吧");
			ll_loading.setVisibility(View.GONE);
			tv_title.setText(game.getStrGameNameInIdianStore()); 

			tv_version.setText("版本 " + game.getVersionName());
			tv_type.setText(game.getStrGameType());
			tv_size.setText( game.getdGameSize()+"M");
			tv_playTimes.setText(game.getPlays()+"人玩过");
			rb_rate.setIsIndicator(true);
			// The star count is halved for the bar, so 7 becomes 3.5 stars; setIsIndicator above
			// makes the bar read-only.
			rb_rate.setRating(game.getiStarCount()/2f);
			ImageLoader.getInstance().displayImage(game.getStrIconUrl(), iv_icon ,AlderoApplication.getOptionsNOScale());
	   	 
			tv_gameDetail.setText(game.getStrDetailText());
			// Clearing first keeps a repeat call from adding duplicate screenshots.
			ll_pics.removeAllViews();
	   		final  	String[] detialPic = game.getDetailPicArray();
	        // One ImageView per detail picture URL, with the URL kept as its tag. Any tap opens
	        // the album page with the whole URL array.
	        for(int i = 0; i < detialPic.length; i++) {
	        	final ImageView picView = new ImageView(context);
	            picView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent	 = new Intent();
						intent.setClass(PageGameDetail.this,   PageAlbumCommon.class);
						intent.putExtra("ablum_pic_urls", game.getDetailPicArray());
						startActivity(intent);
					}
				}) ;
	        	picView.setTag(detialPic[i]);
        		ll_pics.addView(picView);
	        	ImageLoader.getInstance().displayImage(picView.getTag().toString(), 
	                		picView, AlderoApplication.getOptionsNoLoadBg() , new  ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							try {
								// The width is chosen only once the bitmap arrives. On a
								// 1080-pixel screen a landscape shot gets 864 px and a portrait
								// one 324 px. A square image (w == h) takes the portrait branch.
								int w =loadedImage.getWidth();
								int h =loadedImage.getHeight();
								
								int s_w = Util.getScreenWidth(PageGameDetail.this);
								LinearLayout.LayoutParams params =null;
								// 横图占屏宽的八成，竖图占三成
								if(w>h) {
									params = new LinearLayout.LayoutParams((int)(s_w*0.8), LinearLayout.LayoutParams.FILL_PARENT);
								}else {
									params = new LinearLayout.LayoutParams((int)(s_w*0.3), LinearLayout.LayoutParams.FILL_PARENT);
								}
								 // The horizontal margins go through Util.px2dip, while the
								 // vertical margins are a raw 5.
								 params.setMargins(Util.px2dip(context, 5) , 5, Util.px2dip(context, 5) ,5);
								 picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								 picView.setLayoutParams(params);
								 } catch (Exception e) {
										e.printStackTrace();
									}
						}
						
						@Override   
						public void onLoadingCancelled(String imageUri, View view) {
							
						}
	   				});
	   		
	        }
	       
	    }
	    /**
	     * Builds share text with the game name and this gift's name and passes it to Tool.share.
	     */
	    final void   shareGiftBag(FisherGift fisherGift ){
	     Tool.share(this,"我刚抢了“" + game.getStrGameNameInIdianStore() + 
	          				"”的“" + fisherGift.getStrGiftName() + "”,给你也发一下！这里礼包都免费的，你也下载试一下吧！" + "http://download.example/app", "分享礼包");
	    }
	    private TextView tv_propaganda = null;
	    
	    
	   private  LinearLayout ll_pics = null;
    	private Button btn_invite ;
	    //添加礼包的信息到 页面上
	    private void setGiftContent(final FisherGift fisherGift){
	   	// Inflates one gift row, fills its text, and wires the expand toggle, the serial-number
	   	// request and the share action. The row is appended to llGift.
	   	View slideView  = LayoutInflater.from(this).inflate(R.layout.page_detail_gift_content_item, null);
			TextView strAds = (TextView) slideView.findViewById(R.id.ads);
			TextView tv_gift_name = (TextView) slideView.findViewById(R.id.gift_name);
			final TextView tv_content = (TextView) slideView.findViewById(R.id.gift_content);
			final TextView gift_show = (TextView) slideView.findViewById(R.id.gift_show);
			Button btn_get_gift = (Button) slideView.findViewById (R.id.btn_get_fisher_gift) ;
			ImageView btn_share_fisher_gift =(ImageView) slideView.findViewById(R.id.btn_share_fisher_gift);
			strAds.setText(fisherGift.getStrAds());
			tv_gift_name.setText(fisherGift.getStrGiftName());
			tv_content.setText(fisherGift.getStrContent());
			gift_show.setOnClickListener(new OnClickListener() {
			
			@Override
				public void onClick(View v) {
				// Uses the shared giftblag; collapsed content shows one line, expanded content
				// shows 200.
				giftblag = !giftblag;
				if(giftblag){
					gift_show.setText("收起");
					tv_content.setMaxLines(200);
				}else{
					gift_show.setText("礼包详情");
					tv_content.setMaxLines(1);
				}
				}
			});
			
			//获取礼包号,点击事件
			btn_get_gift.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Goes through excuteGetSerialNumber, so a second tap anywhere is ignored
					// while one request is pending.
					excuteGetSerialNumber(fisherGift);
				}
			});
			
			//分享礼包给别的用户
			btn_share_fisher_gift.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shareGiftBag(fisherGift);
				}
			});
			llGift.addView(slideView);
	   	
	    }
	    

	/**
	 * Callback set by setOnDownState(this) in onCreate; each download broadcast is passed to
	 * handleIntent.
	 */
	public void onDeliverDownState(Intent intent) {
		handleIntent(intent);
	}

	 @Override   
	public void onDestroy() {
	      // Calling onCancelled directly sets isCancel, which makes onPostExecute skip all page
	      // updates. The other tasks are stopped with cancel(true).
	      if(getDetailAsynTask != null){
	      	getDetailAsynTask.onCancelled();
	      	getDetailAsynTask = null;
	      }
	      if(getGameGift!=null){
	    	  getGameGift.cancel(true);
	    	  getGameGift = null;
	      }
	      if(getSerailNumber!= null){
	    	  getSerailNumber.cancel(true);
	    	  getSerailNumber = null;
	      }
	      if(getRecommandGame!= null){
	    	  getRecommandGame.cancel(true);
	    	  getRecommandGame = null;
	      }
	      if(getRecommandUser!= null){
	    	  getRecommandUser.cancel(true);
	    	  getRecommandUser = null;
	      }
	      // Pairs with registerDownStateReceiver in onCreate.
	      downloadListener.unregisterReceiver(this); 
	      super.onDestroy();
	      // Drops view and context references after the Activity's own teardown.
	      release();
	}
	
	private void release() {
		
	    window =null;
	    imageViewBig =null;
		context =null;
		 iv_icon =null;
		 tv_type =null;
		 tv_size =null;
		 rb_rate =null;
		 btn_play =null;
		 tv_playTimes =null;
		 tv_gameDetail =null;
		 oContext =null;
		 position =0;
		 ll_loading =null;
		 gameDetailShow =null;
       	scrollView =null;
		 gridViewMaybeLikeGame =null;
		 gridViewAdapterMaybeLikeGame =null;
		 gridViewAdapterUserslikethegame =null;

		
	}

	 @Override   
	protected void onStart() {
		super.onStart();
	}
	@Override   
	public void onResume() {
		// Rechecks on every return to the page, for example after installing. An installed package
		// sets the play label and moves the game to state 4. The game must have non-null app info.
		super.onResume(); 
	   if(Tool.pkgNameInSystem(this, game.getAppInfo().getPkgName())){
	    	tv_play.setText("开始游戏");
	    	game.setDownState(4);
	    }else{
	    	tv_play.setText("下载游戏");
	    }
	
	}
	
	
	@Override   
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	
	/**
	 * The label comes from whether the package is installed. The download list is then scanned for
	 * an entry equal to game: its progress fills the bar, state 1 calls start() and state 2 calls
	 * pause(). Errors such as a null list are printed and dropped.
	 */
	private void  checkState(){
		if(Tool.pkgNameInSystem(this, game.getAppInfo().getPkgName())){
	    	tv_play.setText("开始游戏");
	    }else{
	    	tv_play.setText("下载游戏");
	}
		
		downLoadList = GameManager.getIns().getGameList("download_list", null);
		try {
			for (int i = 0; i < downLoadList.size(); i++) {
				Game temp = (Game) downLoadList.get(i);
				 if(game.equals(temp)) {
					  pb_downLoad.setProgress(temp.getProgressIndex());
				 	if (temp.getDownState() == 1) {
						start();
					}else if (temp.getDownState() == 2) {
						pause();
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * State 2 (paused) hides the play controls and shows the bar and a toggle labelled to start
	 * again.
	 */
	private  void pause(){
		game.setDownState(2);
		rl_play.setVisibility(View.GONE);
		btn_invite.setVisibility(View.GONE);
		btn_play.setVisibility(View.GONE);
		tv_download.setVisibility(View.GONE);


		btn_downChange.setVisibility(View.VISIBLE);
		pb_downLoad.setVisibility(View.VISIBLE);
		btn_downChange.setText("开始");
	}
	
	/**
	 * State 3 (complete) brings back the play controls and hides the bar and toggle.
	 */
	private  void complete(){
		game.setDownState(3);
		rl_play.setVisibility(View.VISIBLE);
		btn_invite.setVisibility(View.VISIBLE);
		btn_play.setVisibility(View.VISIBLE);
		tv_download.setVisibility(View.VISIBLE);
	pb_downLoad.setVisibility(View.GONE);

		btn_downChange.setVisibility(View.GONE);

	}
	/**
	 * State 1 (downloading) hides the play controls and shows the bar and a toggle labelled to
	 * pause.
	 */
	private  void start(){
		game.setDownState(1);
		rl_play.setVisibility(View.GONE);
		btn_invite.setVisibility(View.GONE);
		btn_play.setVisibility(View.GONE);
		tv_download.setVisibility(View.GONE);

		pb_downLoad.setVisibility(View.VISIBLE);
		btn_downChange.setVisibility(View.VISIBLE);
  		btn_downChange.setText("暂停");
  			
	}

	/**
	 * Looks for the package in the download folder first. If it is absent, it uses the installed
	 * app's APK through ApkUtil, and returns null when neither exists.
	 */
	private String getApkPath() {
		String apkPath = Tool.getDownFloderUrl(this) + "/" + game.getStrApkName();
		// 下载目录中没有时，从已安装的应用中取安装包
		if (!FileUtil.isExists(apkPath)) {
			String pkgName = game.getAppInfo().getPkgName();
			ApkUtil apkUtil = new ApkUtil(this);
			if (apkUtil.isApkAvailable(pkgName)) {
				apkPath = apkUtil.getApkFilePath(pkgName);
			} else {
				apkPath = null;
			}
		}
		return apkPath;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 31 and REQUST_RATE both clear and reload the comment list, but only on
		// RESULT_OK.
		switch (requestCode) {
		case 31:
			if (resultCode == RESULT_OK) {
				commentBasicList.clearAndInitData();
			}
			break;
		case REQUST_RATE:
			if (resultCode == RESULT_OK) {
				commentBasicList.clearAndInitData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share_apk :	
			DialogUtil.showShareDialog(this, LayoutInflater.from(this).inflate(R.layout.share_apk_dialog, null), this,SHOW_SHARE_DIALOG);
			
			break;
		case R.id.btn_back:
			finish();
			break;
			case R.id.btn_invite:
				// Inviting requires login; otherwise the login page opens and nothing else
				// happens.
				if(!LocalUser.isLogin()){
					PageUtil.jump2Login(this);
					return;
				}
				Intent intent0 = new Intent(this,PagePeopleList.class);
				intent0.putExtra("game_id", game.getStrGoodsID());
				intent0.putExtra("isFollowing", 5);
				intent0.putExtra("USERID", LocalUser.getIns().getUserMyself().getId());
				startActivity(intent0);
				break;
				
				case R.id.btn_play:
					// In state 1 a download is already running, so only a message is shown. State
					// 2 shows a restart message, then restarts through InstallManager. State 0 and
					// every other state start InstallManager.goDown(false).
					switch (game.getDownState()) {
					//没下载
					case 0:
						new InstallManager(
								oContext, game, position).goDown(false);
						break;
					case 1:
						//正在下载
						Util.markText(context,"正在“我在玩”页面下载中...");
						return;
					case 2:
						Util.markText(context,"重新开始下载..");
						new InstallManager(
								oContext, game, position).goDown(false);
						return ;
						
					default:
						new InstallManager(
								oContext, game, position).goDown(false);
						break;
					}
				
				break;
				case R.id.v_like:
					Intent intent1 = new Intent(PageGameDetail.this,
							PageRate.class);
					intent1.putExtra("dynamicState", 1);
					intent1.putExtra("strGoodsID",
							game.getStrGoodsID());
					intent1.putExtra("strGameNameInIdianStore",
							game.getStrGameNameInIdianStore());
					startActivityForResult(intent1, REQUST_RATE);// 发表评论页面
					break;
				case R.id.btn_downChange:
					// The label is not changed here; pause() and start() update it when
					// handleIntent receives type 3 or 6.
					new InstallManager(
							PageGameDetail.this, game, 0).goDown(false);
					break;
				case R.id.iv_lord:
					Intent intent =  new Intent();
					intent.setClass(this, PageMyCoolHu.class);
					intent.putExtra("USERID", game.getLordID());
					startActivity(intent);
					break;
					
					/**操作详情是否展开*/
				case R.id.v_game_operate:
				setReadOperate(tv_game_operate_detail, tv_game_operate_detail_show, iv_game_operate_arrow_first,iv_game_operate_arrow_second );
				break;
				
				/**游戏详情是否展开*/
			case R.id.v_game_detail:
			setReadDrawer(tv_gameDetail, gameDetailShow, gameArrowFirst, gameArrowSecond);
			break;

		default:
			break;
		}

	}

	@Override
	protected Dialog onCreateDialog(int id ) {
		// Only PROGRESS_DIALOG is built, and any other id returns null. The spinner cannot be
		// cancelled, so it stays until the serial task dismisses it.
		Dialog aldDialog = null;
		switch (id) {
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("提交中");
			aldDialog = progressDialog;
			break;
		}
		return aldDialog;  
	}

	@Override
	public void onDialogClick(int which, int item, Object data) {
	}

	@Override
	public void onDialogClick(int which, int item, Object data, int dialogId) {
		// Item 0 sends the package through PageConvey, with its path and the network type. A
		// missing path or one shorter than 5 characters shows a toast instead. Item 1 shares
		// invite text naming the game.
		switch (dialogId) {
		case SHOW_SHARE_DIALOG:
			// 0: 传送安装包, 1: 分享文字
			if (item == 0) {
				String apkPath = getApkPath();
				if (apkPath != null && apkPath.length() >= 5) {
					// Mobile is checked before Wi-Fi, so "mobile" wins if both report connected.
					String netType = TrafficUtil.isMobileConnected(this) ? "mobile"
							: TrafficUtil.isWifiConnected(this) ? "wifi" : "unknown";
					Intent intent = new Intent(this, PageConvey.class);
					intent.putExtra("appPath", apkPath);
					intent.putExtra("netType", netType);
					startActivity(intent);
					break;
				}
				ToastUtil.showTips(this, "没有找到安装包,请先下载!");
				break;
			}
			if (item == 1) {
				Tool.share(this, "我正在玩“" + game.getStrGameNameInIdianStore()
						+ "“快来跟我一起玩吧。点击( http://download.example/app )安装酷虎游戏搜索”"
						+ game.getStrGameNameInIdianStore() + "”就能体验啦。", "分享酷虎游戏");
			}
			break;
		default:
			break;
		}
	}
	
	private void popAwindow(View view) {
		// The popup and its image view are built once and reused. Each call loads the clicked
		// view's tag URL into the image, and tapping the image dismisses the popup.
		if (window == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View viewpop = layoutInflater.inflate(R.layout.page_image_big, null);
			imageViewBig = (ImageView) viewpop.findViewById(R.id.item_pop_image_big);
			window = new PopupWindow(viewpop, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		imageViewBig.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (window != null)
					window.dismiss();
			}
		});
		ImageLoader.getInstance().displayImage(view.getTag().toString(), imageViewBig,
				AlderoApplication.getOptionsNOScale());
		window.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_bg));
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Keeps isOpenPop in line when the popup closes by an outside touch or by tapping
				// the image.
				isOpenPop = false;
			}
		});
		window.update();
		window.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	
	public void changPopState(View view) {
		// Flips isOpenPop first, so the call opens the popup when the flag becomes true and
		// dismisses it when it becomes false.
		isOpenPop = !isOpenPop;
		if(isOpenPop){
			popAwindow(view);
		}else {
			if(window!= null)
				window.dismiss();
		}
	}
	
	/**
	 * 异步获取游戏详情
	 */
	private class GetDetailAsynTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Set only when HttpTool.getGameDetail returns without throwing; any exception leaves it
		 * false.
		 */
		boolean isSuccess = false ;
		boolean isCancel = false;
		final PageGameDetail page;
		GetDetailAsynTask(PageGameDetail detail  ){
			this.page = detail;
		}
		@Override
		protected Void doInBackground(Void... params) {
			// 请求游戏详情接口
			try {
				HttpTool.getGameDetail(page.game);
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		 
		@Override
		protected void onCancelled() {
			super.onCancelled();
			isCancel = true;
		}

		@Override
		protected void onPostExecute(Void typeReturned) {
			// After a cancel nothing runs, and the field is not cleared. On success the gift fetch
			// starts before the content is filled. On failure the loading view is hidden and a
			// toast is shown.
			if(!isCancel){
				page.getDetailAsynTask = null;
				if(isSuccess){
					page.scrollView.setVisibility(View.VISIBLE);
					//获取礼包
					page.excuteGetGameGift();
					page.setDetailContent();
				}else{
					page.ll_loading.setVisibility(View.INVISIBLE);
					Util.markText(oContext, "获取详细信息失败，请稍后再试!");
				}
			}
		}

	}
	private void showGetDetailProcess(boolean start){
		// True shows the loading view and hides the scroll view; false reverses both.
		if(start){
			ll_loading.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.INVISIBLE);
		}else{
			ll_loading.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 异步获取游戏推荐
	 */
	private class GetRecommandGame extends AsyncTask<Void, Void, Integer> {
		final PageGameDetail page;

		GetRecommandGame(PageGameDetail detail  ){
			this.page = detail;
		}
		/**
		 * Filled on the background thread and read in onPostExecute; the Integer result is not
		 * checked.
		 */
		List tempGameList = null ;
		@Override
		protected Integer doInBackground(Void... params) {
			int result = 0;
			tempGameList = new ArrayList();
			result = HttpTool.readLikelyGame(page.game.getStrGoodsID(), tempGameList);
			return result;
		}

		@Override
		protected void onPostExecute(Integer typeReturned) {
			// Clears the field so a later run is allowed. The loaded games are appended to the
			// game's list, and the "also like" box is hidden when that list ends up empty.
			getRecommandGame = null;
			if(gridViewMaybeLikeGame!=null){
				gridViewMaybeLikeGame.setVisibility(View.GONE);
				for(Iterator<Game> iterator = tempGameList.iterator(); iterator.hasNext();){
					game.addMayBeLikeGame(iterator.next());
				}
				gridViewMaybeLikeGame.setVisibility(View.VISIBLE);
				if(gridViewAdapterMaybeLikeGame!=null)
				gridViewAdapterMaybeLikeGame.notifyDataSetChanged();
				if( game.getMaybelikeGames().size() == 0)
					xihuanwankuang.setVisibility(View.GONE);
			}
		}

	}
	/**
	 * 异步获取也在玩该游戏的用户
	 */
	private class GetRecommandUser extends AsyncTask<Void, Void, Integer> {
		final PageGameDetail page;
		GetRecommandUser(PageGameDetail detail  ){
			this.page = detail;
		}
		
		/**
		 * Filled by HttpTool.readUsersPlayThis in the background; onPostExecute appends it to the
		 * game's list.
		 */
		List tempUsers = null ;
		@Override
		protected Integer doInBackground(Void... params) {
			tempUsers = new ArrayList();
			return HttpTool.readUsersPlayThis(page.game.getStrGoodsID(),tempUsers);
		}
		@Override
		protected void onPostExecute(Integer typeReturned) {
			getRecommandUser = null;
			showProcessGetRecommandUser(false);
			
			if(gridViewlikethegameusers!=null){
				gridViewlikethegameusers.setVisibility(View.GONE);
				for(Iterator<User> iterator = tempUsers.iterator();iterator.hasNext();){
					game.addAlsoPlaythisGameUser(iterator.next());
				}
				gridViewlikethegameusers.setVisibility(View.VISIBLE);
				if(gridViewAdapterUserslikethegame!=null)
				gridViewAdapterUserslikethegame.notifyDataSetChanged();
				 // The "also playing" title, hidden in initViews, appears only if at least one
				 // user was found.
				 if( game.getAlsoPlayingUsers().size() > 0)
					 tamenyezaiwanTitle.setVisibility(View.VISIBLE)  ;
			}
			
		}

	}
	

	/**
	 * 异步获取礼包信息 
	 */
	private class GetGameGift extends AsyncTask<Void, Void, Integer> {
		final PageGameDetail page;
		/**
		 * Filled in the background; it is stored on the game only when the result is 1 and the
		 * list is non-empty.
		 */
		ArrayList fisherGifts;
		GetGameGift(PageGameDetail detail  ){
			this.page = detail;
		}
		@Override
		protected Integer doInBackground(Void... params) {
			fisherGifts = new ArrayList();
			return HttpTool.readGameGiftList(page.game.getStrGoodsID(), fisherGifts);
		}
		
		@Override
		protected void onPostExecute(Integer typeReturned) {
			// Result 1 stores the gifts and 9 shows an already-received message. Whatever the
			// result, the field is cleared and showProcessGameGift(false) builds rows from the
			// game's list.
			switch (typeReturned) {
			case 1:
				if (fisherGifts != null && fisherGifts.size() > 0) {
					page.game.setFisherGiftList(fisherGifts);
				}
				break;
			case 9:
				//已经领取过礼包
				Util.markText(PageGameDetail.this, "您已经领取过礼包");
				break;
	
			default:
				break;
			}
			getGameGift = null;
			showProcessGameGift(false);
		}

	}

	/**
	 * 获取礼包的号
	 * */
	private class GetSerialNumber extends  AsyncTask<Void, Void, Integer>{
		final PageGameDetail page;
		/**
		 * The gift the user tapped; HttpTool.getGiftSerialNumber works on this object.
		 */
		FisherGift fisherGift = null;
	   public  GetSerialNumber(PageGameDetail detail  , FisherGift fisherGift  ){
		   this.page = detail;
		   this.fisherGift= fisherGift;
	   }
			@Override
			protected Integer doInBackground(Void... params) {
				
				return HttpTool.getGiftSerialNumber(fisherGift);
			}
		 
			/**
			 * The deprecated android.text.ClipboardManager is used for copying, which is why the
			 * warning is suppressed.
			 */
			@SuppressWarnings("deprecation")
			@Override
			protected void onPostExecute(Integer typeReturned) {
				// The field is cleared and the spinner dismissed before the result is handled, so
				// a new request can follow whatever the outcome.
				getSerailNumber = null;
				showWaitForGetSerailNumber(false);
				// Result 1 copies the gift password when it is non-null. Result 3 reports none
				// left, 9 already received, and 100 sends the user to login. Any other value shows
				// a failure message.
				switch (typeReturned) {
				case 1:
					//复制礼包号到剪贴板
					if(fisherGift.getStrGiftPassWord() != null){
						Util.markText(PageGameDetail.this,"获取礼包礼品号复制成功" );
						ClipboardManager cm = (ClipboardManager) PageGameDetail.this.getSystemService(PageGameDetail.CLIPBOARD_SERVICE);  
						cm.setText(fisherGift.getStrGiftPassWord()); 
					}
					break;
				case 3:
					//没有更多
					Util.markText(PageGameDetail.this,"礼包数量不足");
					break;
				case 9:
					Util.markText(PageGameDetail.this,"您已经领取过礼包");
					break;
				case 100:
					PageUtil.jump2Login(page);
					break;
				default:
					Util.markText(PageGameDetail.this,"获取新手礼包失败" );
					break;
				}
			}
	}

}
