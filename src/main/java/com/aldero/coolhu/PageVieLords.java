/*
 * Loads games with their users from a server and shows one card per game under a tips line.
 * onCreate shows the loading view, builds and styles the tips text, then starts a GetDataTask. Its
 * worker thread runs getLordGames, which fills lordGameList, and onPostExecute calls complete on
 * the UI thread to inflate the cards and swap the loading view for the scroll view.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldero.adapter.IveLordUserAdapter;
import com.aldero.constants.AlderoApplication;
import com.aldero.customview.CustomScrollView;
import com.aldero.http.SyncHttp;
import com.aldero.model.LordGame;
import com.aldero.model.SimpleUser;
import com.aldero.thread.ThreadPool;
import com.aldero.util.PageUtil;
import com.aldero.util.Util;
import com.aldero.viewholder.VieLordHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 抢地主页面
 *
 */
public class PageVieLords extends Activity implements View.OnClickListener{
	private static final int CODE_HIGHT = 1;
	private Button btn_back;
	private CustomScrollView csv;
	private TextView tv_title;
	private LinearLayout ll_main;
	private TextView tv_tips;
	/**
	 * Non-null while a load is pending; excute starts a task only when this is null, and complete
	 * clears it.
	 */
	private GetDataTask mTask;
	
	/**
	 * Filled by getLordGames on the worker thread and read by complete on the UI thread only after
	 * the task ends.
	 */
	private ArrayList lordGameList;
	private View v_loading;
	/**
	 * Length of the stored time prefix at the start of tv_tips; setSpan offsets its span by it.
	 */
	private int length = 0;

	/**
	 * Runs on the UI thread; the result code is not used here. Each game gets one inflated
	 * viecelord_item added to ll_main in list order.
	 */
	final void complete(final int result){//安排界面
		// Clearing the task lets a later excute start a new load.
		mTask =null;
		LayoutInflater  inflater = LayoutInflater.from(this);
		
		
		
		for (int i = 0 ; i < lordGameList.size(); i++){
			
			View kview = inflater.inflate(R.layout.viecelord_item, null);
			final VieLordHolder holder = new VieLordHolder();
			holder.ll_top = (LinearLayout) kview.findViewById(R.id.ll_top);
			holder.gv_users = (GridView) kview.findViewById(R.id.gridview);
			holder.iv_game_icon = (ImageView) kview.findViewById(R.id.iv_game_icon);
			holder.tv_size = (TextView) kview.findViewById(R.id.tv_size);
			holder.tv_slogan = (TextView) kview.findViewById(R.id.tv_slogan);
			holder.tv_type = (TextView) kview.findViewById(R.id.tv_type);
			holder.tv_name = (TextView) kview.findViewById(R.id.tv_name);
			
			((LordGame)lordGameList.get(i)).holder = holder;
			final LordGame game = (LordGame)lordGameList.get(i);
			ImageLoader.getInstance().displayImage(game.getGameIconUrl(), holder.iv_game_icon, AlderoApplication.getOptionsNOScale());
			holder.iv_game_icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The icon and the top row both open the same game's detail page.
					PageUtil.jump2GameDetail(PageVieLords.this, game.gameID);
				}
			});
			
			holder.ll_top.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					PageUtil.jump2GameDetail(PageVieLords.this, game.gameID);
				}
			});
			
			holder.tv_name.setText(game.gameName);
			holder.tv_size.setText(game.gameSize+"MB");
			holder.tv_type.setText(game.gameType);
			holder.tv_slogan.setText(game.gameSlogan);
			
			if (game.userList != null && game.userList.size()  > 0){
				IveLordUserAdapter adapter = new IveLordUserAdapter(this, new Handler());
				adapter.setDataList(game.userList);
				holder.gv_users.setAdapter(adapter);
				

				// Rows at two users per row, rounded up: 5 users give 5/2 = 2, plus 1 for the
				// remainder, so 3.
				int hight = game.userList.size() / 2 ;
				if (game.userList.size() % 2 == 1){
					hight += 1;
				}
				// Item height is 45dp per row plus a fixed 95dp, converted to pixels; 3 rows give
				// 45*3+45+50 = 230dp.
				LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT,Util.dip2px(this, (45*hight+45+50)));
				ll_main.addView(kview, params);
			}else{
				// Without users the item keeps the height its layout gives it.
				ll_main.addView(kview);
			}
			
		}
		
		v_loading.setVisibility(View.GONE);
		csv.setVisibility(View.VISIBLE);
	
	}
	
	/**
	 * executeOnExecutor exists only from API 11, so levels above GINGERBREAD_MR1 use ThreadPool's
	 * executor and older ones fall back to execute.
	 */
	private void excute(){
		if (mTask == null){
			mTask = new GetDataTask(this);
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1){
				mTask.executeOnExecutor(ThreadPool.getExecutor(), new Void[]{null});
			}else {
				mTask.execute(new Void[]{null});
			}
		}
	}
	
	
	/**
	 * Runs on the worker thread. Posts the JSON request and parses each entry of gameList into a
	 * LordGame appended to lordGameList; returns the response code, or 0 after any exception,
	 * keeping games added before it.
	 */
	final int getLordGames(){
		
		try {
			JSONObject paramJsonObject = new JSONObject();
			paramJsonObject.put("method", "vieLordList");
			String result = new SyncHttp().httpPost("http://203.0.113.23:8085/AldeRoAndroid/aldeRoAndroidTwo", paramJsonObject.toString().getBytes());
			JSONObject rootJSON = new JSONObject(result);
			JSONArray gameArray = rootJSON.optJSONArray("gameList");
			
			// A missing gameList leaves gameArray null; the exception lands in the outer catch and
			// 0 is returned.
			for (int i = 0 ; i < gameArray.length();i++){
				JSONObject gameJSONObject = gameArray.optJSONObject(i);
				LordGame game = new LordGame();
				game.userList = new ArrayList<SimpleUser>();
				game.gameFlow = gameJSONObject.optString("gameFlow");
				game.gameIconUrl = gameJSONObject.optString("gameIconUrl");
				game.gameID = gameJSONObject.optString("gameID");
				game.gameName = gameJSONObject.optString("gameName");
				game.gameSize = Util.getDoubleFromJson(gameJSONObject, "gameSize");
				game.gameSlogan = gameJSONObject.optString("gameSlogan");
				game.gameType = gameJSONObject.optString("gameType");
				
				JSONArray users = gameJSONObject.optJSONArray("UserList");
				// Users are parsed in their own try, so a missing UserList or bad entry only cuts
				// this game's users short and the game is still added.
				try{
					for (int k = 0 ;  k < users.length() ; k ++){
						JSONObject userJSONObject = users.optJSONObject(k);
						SimpleUser simpleUser = getsimpleUser(userJSONObject);
						game.userList.add(simpleUser);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				
				
				lordGameList.add(game);
			}
			
			// Code is read after parsing, so if it is absent the parsed games stay in the list but
			// 0 is returned.
			int code = rootJSON.getInt("code");
			return code;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 0;
	}
	
	private SimpleUser getsimpleUser(final JSONObject userJObj){
		SimpleUser simpleUser = new SimpleUser();
		// playGameTime is read as an int and stored in its string form.
		simpleUser.playGameTime = String.valueOf(Util.getIntFromJson(userJObj, "playGameTime"));
		simpleUser.userID = userJObj.optString("userID");
		simpleUser.userName = userJObj.optString("userName");
		simpleUser.userIcon = userJObj.optString("userIcon");
		return simpleUser;
	}
	
	
	/**
	 * Makes six characters red and clickable, starting 41 past the prefix; a 10-character prefix
	 * covers offsets 51 to 57. If the text is too short, setSpan throws, the error is caught and
	 * the text is set back unstyled.
	 */
	private void setSpan(){
		SpannableString ss = new SpannableString(tv_tips.getText());
		AIDIANURLSpan span = new AIDIANURLSpan(this, CODE_HIGHT);
		try {
			ss.setSpan(span, length + 41, length+47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		tv_tips.setText(ss);
		// LinkMovementMethod routes taps on the text to the span.
		tv_tips.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vie_lord_list);
		csv = (CustomScrollView) findViewById(R.id.sv);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back = (Button) findViewById(R.id.btn_back);
		ll_main = (LinearLayout) findViewById(R.id.ll_root);
		tv_tips = (TextView) findViewById(R.id.tv_loading);
		v_loading = findViewById(R.id.ll_loading);
		
		
		v_loading.setVisibility(View.VISIBLE);
		csv.setVisibility(View.GONE);
		tv_title.setText("玩游戏，抢领主，赢话费！");
	    // Both reads use the same preference, so length matches the prefix placed in tv_tips for
	    // setSpan.
	    length = ((AlderoApplication)AlderoApplication.getContext()).getAppPreferences().getString("vie_lord_time", "").length();
		tv_tips.setText(((AlderoApplication)AlderoApplication.getContext()).getAppPreferences().getString("vie_lord_time", "")+getResources().getString(R.string.vie_lord_tips));
		setSpan();
		btn_back.setOnClickListener(this);
		// Must exist before excute, since the worker thread appends to it.
		lordGameList = new ArrayList();
		
		excute();
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
	}

	

	

	/**
	 * Static, so it reaches the page only through the lords reference passed in.
	 */
	static class GetDataTask extends AsyncTask<Void , Void, Integer>{
		final PageVieLords lords;
	
		GetDataTask(PageVieLords _tmplord){
			lords = _tmplord;
	 	}

		@Override
		protected Integer doInBackground(Void... params) {
			//加载
			return lords.getLordGames();
		}

		/**
		 * Runs on the UI thread, where complete may touch views.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			lords.complete(result);
		
		}
	}
}
