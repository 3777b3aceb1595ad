/*
 * Shows search results for a query sent by the system search intent. onCreate takes the query,
 * saves it to recent suggestions and clears the shared result lists in LocalUser. It then hands
 * the lists and the keyword to a game list and a people list, and starts YanZhengQQ to fetch the
 * result counts. When the counts return with success, they are written into the two tab labels. A
 * radio group switches which of the two result panels is visible.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.SearchRecentSuggestions;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aldero.basic.PeopleBasicList;
import com.aldero.basic.RankBasicList;
import com.aldero.model.LocalUser;
import com.aldero.model.SearchResult;
import com.aldero.thread.ThreadPool;
import com.aldero.util.HttpTool;

public class PageSearch extends BasicFragmentActivity {
	private static final int PROGRESS_DIALOG = 0;
	private RankBasicList basicList = null;
	private PeopleBasicList peopleBasicList = null;
	private View view = null;
	boolean bool = false;
	RadioGroup radioGroup = null ;
	View vUser = null ;
	View vGame = null ;
	YanZhengQQ mYanzhengQQ = null;
	SearchResult searchResult = null;
	private String query = null;
	private ProgressDialog progressDialog = null;
	private TextView tv_title;
	private Button btn_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page_search);
		vUser = findViewById(R.id.ll_Users);
		vGame = findViewById(R.id.ll_Games);

		Intent intent = getIntent();
		// query is set only for ACTION_SEARCH intents; for any other intent the lists and count
		// request get a null keyword.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			query = intent.getStringExtra(SearchManager.QUERY);
			SearchRecentSuggestions suggestions = 
					new SearchRecentSuggestions(this,
							"com.aldero.provider.MySuggestionProvider", 1);
			suggestions.saveRecentQuery(query, null);
		}

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("搜索结果");
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		basicList = new RankBasicList();
		peopleBasicList = new PeopleBasicList();
		view = findViewById(R.id.ll_GameLists);
		radioGroup = (RadioGroup) findViewById(R.id.searchResultTab);
		// The listener is attached before check, so the first check already runs it and shows the
		// games panel while hiding the users panel.
		radioGroup.setOnCheckedChangeListener(oChangeListener);
		radioGroup.check(R.id.rb_games);
		// 清空之前的游戏搜索结果
		if(LocalUser.getIns().getSearchGames() != null)
		{
			LocalUser.getIns().getSearchGames().clear();
		}
		// 清空之前的用户搜索结果
		if(LocalUser.getIns().getSearchUsers() != null)
		{
			LocalUser.getIns().getSearchUsers().clear();
		}
		basicList.setKeyWord(query);
		basicList.initListView(this, view, R.id.listViewGameRanks,
				LocalUser.getIns().getSearchGames(), 0, 5);
		peopleBasicList.setKeyWord(query);
		peopleBasicList.initListView(this,LocalUser.getIns().getUserMyself(),
				view, R.id.listViewUserRanks , 
				LocalUser.getIns().getSearchUsers(), 4, new Handler());

		excuteYanzhengQQ();
	}
	/**
	 * Exactly one panel is visible at a time. Ids other than the two tabs leave the visibility
	 * unchanged.
	 */
	private RadioGroup.OnCheckedChangeListener oChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			switch (checkedId) {
			case R.id.rb_games:{
				vGame.setVisibility(View.VISIBLE);
				vUser.setVisibility(View.GONE);
			}
			break;

			case R.id.rb_users:{
				vUser.setVisibility(View.VISIBLE);
				vGame.setVisibility(View.GONE);

			}
			break;

			default:
				break;
			}

		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id)
		{
		case PROGRESS_DIALOG:
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog
			.setMessage("请求中");
			return progressDialog;
		}
		}
		return null;
	}

	/**
	 * Clearing the field makes a task that finishes after destruction skip its onPostExecute body,
	 * so the tabs are not touched.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mYanzhengQQ = null;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * Builds a fresh SearchResult holding the keyword before starting the task, because
	 * doInBackground and onPostExecute both read it from the activity.
	 */
	private void excuteYanzhengQQ(){
		if(mYanzhengQQ == null ){
			mYanzhengQQ = new YanZhengQQ(PageSearch.this);
			searchResult = new SearchResult() ;
			searchResult.setKeyWord(query);
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
				mYanzhengQQ.executeOnExecutor(ThreadPool.getExecutor(), new Void[]{null});
			}
			else
				mYanzhengQQ.execute(new Void[0]);
		}
	}

	/**
	 * Fetches how many games and users match the keyword, and reports success as the integer
	 * returned by getResultNums.
	 */
	static class YanZhengQQ extends AsyncTask<Void, Void, Integer> {

		final PageSearch	activity;

		YanZhengQQ(PageSearch page){
			super();
			activity = page;
		}
		@Override
		protected Integer doInBackground(Void... params) {
			int result = 0;
			try {
				 // Any exception leaves result at 0, so the tab labels keep their plain text.
				 result = HttpTool.getResultNums(activity.searchResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			activity.mYanzhengQQ = null;
		}

		@Override
		protected void onPostExecute(final Integer result) {      
			if(activity.mYanzhengQQ != null){
				activity.mYanzhengQQ = null;

				// Only a result of 1 relabels the tabs. For example, game count 12 and user count
				// 3 give "游戏(12)" and "用户(3)".
				if(activity.radioGroup != null && (result == 1)){
					((TextView)activity.radioGroup.getChildAt(0)).setText("游戏"+ "(" + activity.searchResult.getGameNums() + ")");
					((TextView)activity.radioGroup.getChildAt(1)).setText("用户"+ "(" + activity.searchResult.getUserNums() + ")");
				}
			}
		}
	}
}
