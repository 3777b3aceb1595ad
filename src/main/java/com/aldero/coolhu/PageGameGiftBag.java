/*
 * Shows a paged list of games with gift bags, each with its list of gifts, and opens a game's
 * detail page on tap. Loading starts when the page opens, and again when the list is scrolled to
 * its bottom or the list view asks for more or for a refresh. Each of these requests goes through
 * excuteGetGameList, which allows only one GetDataTask at a time. The task calls getGiftBagGames
 * in the background to append new games to the static giftBagGames list, then complete copies that
 * list into the adapter on the main thread. Scroll-idle events also tell the adapter which rows
 * may load images.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.aldero.adapter.GiftBagGameAdapter;
import com.aldero.http.SyncHttp;
import com.aldero.list.CustomListView;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.listener.IOnMyItemListener;
import com.aldero.listener.IOnRefreshListener;
import com.aldero.model.FisherGift;
import com.aldero.model.Game;
import com.aldero.model.GiftBagGame;
import com.aldero.thread.ThreadPool;
import com.aldero.util.Logger;
import com.aldero.util.Tool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏礼包页面
 */
public class PageGameGiftBag extends Activity implements IOnRefreshListener, IOnLoadMoreListener, IOnMyItemListener {
    private static final String TAG = "PageGameGiftBag";
	CustomListView mListView;
	GiftBagGameAdapter giftBagAdapter = null;
	private TextView tv_title;
	private Button btn_back;
	
	/**
	 * Shared with GetDataTask and appended to under the PageGameGiftBag.class lock; init replaces
	 * it with an empty list.
	 */
	static ArrayList giftBagGames = null;

	private int	iRankSex	= 1;
	private int gameType = 0x9c4c;
	private GetDataTask getDataTask = null;
	/**
	 * Runs on the background thread and sends the current list size as "size". It parses the
	 * returned games and appends each one that the list does not already contain. It returns the
	 * response code, and a code of 0 skips parsing. Any failure in the request or parsing is
	 * caught, and the method then returns whatever code was read so far (0 if none).
	 */
	final int getGiftBagGames(int currentSize) {
		int code = 0;
		try {
			
			JSONObject j = new JSONObject();
			j.put("method", "gamespreeList");
			j.put("pageSex", gameType);
			j.put("size", currentSize);
			j.put("rankSex", iRankSex);
			SyncHttp http = new SyncHttp();

			String url = "http://203.0.113.10:8085/api/service";

			String retStr = http.httpPost(url, j.toString().getBytes());
			Logger.getInstance().w(TAG, "====retStr==" + retStr);
			JSONObject json = new JSONObject(retStr);
			
			code = json.getInt("code");
			if(code==0){
				throw new Exception();
			}
			// The games sit in a "Game" array nested inside a "Game" object.
			json = json.optJSONObject("Game");
			JSONArray jsonArr = json.optJSONArray("Game");
			
			for (int index = 0; index < jsonArr.length(); index++) {
				json = (JSONObject) jsonArr.opt(index);
				GiftBagGame game = new GiftBagGame();
				setGameContent(game, json);
				// This is the same lock that complete takes to copy the list.
				synchronized (PageGameGiftBag.class) {
					if(!giftBagGames.contains(game)){
						giftBagGames.add(game);
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	private void init() {
		// GetDataTask fills this list off the main thread, so the adapter only ever gets copies
		// taken on the main thread (complete).
		giftBagGames = new ArrayList();
		
		giftBagAdapter = new GiftBagGameAdapter(this, new ArrayList(),new Handler());
		giftBagAdapter.reSetLoadArray();
		// Lets rows 0 to 11 load images before the first scroll-idle event sets the visible range.
		resetLoadedImg();

		mListView.setAdapter(giftBagAdapter);
		initListeners();
	}

	private void initListeners() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PageGameGiftBag.this.finish();

			}
		});
		mListView.setMyItemListener(this);
		mListView.setOnLoadMoreListener(this);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			int m_nLastItem = 0;
			int m_totalItemCount = 0;

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Holds the index just past the last visible row, which equals totalItemCount when
				// the end of the list is shown. For example, first 5 plus 6 visible gives 11 of 11
				// rows.
				m_nLastItem = firstVisibleItem + visibleItemCount;
				m_totalItemCount = totalItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				// Reaching the end and coming to rest triggers the same load-more path as the more
				// button.
				if (m_totalItemCount > 0
						&& m_nLastItem == m_totalItemCount
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					mListView.clickMoreBtn(0);
				}
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Visible positions are shifted by the header count to become adapter
					// positions. Headers give negative values, which the loop skips. For example,
					// with one header and list rows 0 to 7 visible, adapter positions 0 to 6 may
					// load images.
					int f = mListView.getFirstVisiblePosition()
							- mListView.getHeaderViewsCount();
					int l = mListView.getLastVisiblePosition()
							- mListView.getHeaderViewsCount();
					ArrayList a = new ArrayList();
					for (; f <= l; f++) {
						if (f >= 0) {
							a.add(f);
						}
					}
					giftBagAdapter.setCanLoadImgArray(a);
					giftBagAdapter.updateChange();
				}
			}
		});
		// Starts the first page load.
		mListView.clickMoreBtn(0);
	}
	private void initViews() {
		tv_title = (TextView) findViewById(R.id.title_tv);
		btn_back = (Button) findViewById(R.id.back_btn);

		mListView = (CustomListView) findViewById(R.id.listview);

		tv_title.setText("礼包列表");
	}

	private void resetLoadedImg() {
		ArrayList l = new ArrayList();
		for (int index = 0; index < 12; index++) {
			l.add(index);
		}
		giftBagAdapter.setCanLoadImgArray(l);

	}

	private void setGameContent(GiftBagGame game, JSONObject json) {
		try {

			// Each game gets a fresh gift list. Missing keys read as empty strings through
			// optString, and a missing or empty "Sprees" array leaves the gift list empty.
			game.giftbagsList = new ArrayList<FisherGift>();
			game.gameIconUrl=Tool.getStandarUri(json.optString("strIconUrl"));
			game.gameID=json.optString("strGoodsID");
			game.gameName=json.optString("strGameNameInIdianStore");
			
			JSONArray array = json.optJSONArray("Sprees");
			if (array != null && array.length() > 0) {
				int length = array.length();
				for (int index = 0; index < length; index++) {
					json = (JSONObject) array.opt(index);
					FisherGift fisherGift=new FisherGift();
					fisherGift.setStrGiftName(json.optString("spreeName"));
					fisherGift.setStrID(json.optString("spreeID"));
					
					game.giftbagsList.add(fisherGift);
				}
			}
			
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_showcase);
		initViews();
		init();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getDataTask != null) {
			// cancel(true) may interrupt the request, and AsyncTask then skips onPostExecute, so
			// complete is not reached.
			getDataTask.cancel(true);
			getDataTask = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void excuteGetGameList() {
		// While a load is in flight, further requests do nothing until complete clears this field.
		if (getDataTask == null) {
			getDataTask = new GetDataTask(this);
			// Above API 10, the task runs on the shared ThreadPool executor instead of the default
			// one.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				getDataTask.executeOnExecutor(ThreadPool.getExecutor(),
						new Void[] { null });
			} else {
				getDataTask.execute();
			}
		}
	}

	final void complete(int length) {
		// After onDestroy has nulled the task, this method does nothing.
		if (getDataTask != null) {
			ArrayList copy;
			synchronized (PageGameGiftBag.class) {
				copy = new ArrayList(giftBagGames);
			}
			// The adapter is refreshed only when the fetch grew the list past its size before the
			// request. The load-more indicator is cleared either way, and the task field is reset
			// so a new load can start.
			if (copy.size() > length) {
				giftBagAdapter.refreshData(copy);
				
				giftBagAdapter.notifyDataSetChanged();
			}
			mListView.onLoadMoreComplete(false);
			getDataTask = null;
		}
	}

	@Override
	public void OnLoadMore() {
		excuteGetGameList();
		
	}

	@Override
	public void onPress(int position) {// 游戏条目
		try {
			// Only the goods ID is copied into the Game passed to PageGameDetail. Any exception
			// here is caught, and then no page opens.
			GiftBagGame game = (GiftBagGame) giftBagAdapter.getItem(position);
			Game g=new Game();
			g.setStrGoodsID(game.gameID);
			Intent intent = new Intent();
			intent.putExtra("game_detail", g);
			intent.setClass(this, PageGameDetail.class);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnRefresh() {
		excuteGetGameList();

	}

}
