/*
 * Base tab activity that shows one game list chosen by a tab key and rank mode. initRes builds the
 * list and adapter from the shared GameManager list and hooks up load-more, item and scroll
 * listeners. Load-more starts a LoadMoreDataAsynTask, which reads keyTabs, category, iRankSex and
 * arrayIndex from this activity and refreshes mAdapter or hashMapAdapter afterwards. release nulls
 * the view and adapter so that a task finishing after destroy skips the UI update.
 */
package com.aldero.coolhu;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.HeaderViewListAdapter;
import android.widget.RadioGroup;

import com.aldero.adapter.BaseAdapterInterface;
import com.aldero.adapter.CustomListViewAdapter;
import com.aldero.list.CustomListView;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.listener.IOnMyItemListener;
import com.aldero.listener.IOnRefreshListener;
import com.aldero.manager.GameManager;
import com.aldero.thread.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;

public class BasicTabActivity extends Activity implements IOnRefreshListener,IOnLoadMoreListener,IOnMyItemListener{
	CustomListView mListView = null;
	protected String rankSex = "HOT";
	
	HashMap hashMapAdapter = null;
	CustomListViewAdapter mAdapter = null;
	
	private GameManager gameManager = null;
	private RadioGroup radioGroup=null;
	
	/**
	 * Used as iRankSex - 1 to index the three-slot arrayIndex page counters, so it must stay
	 * between 1 and 3.
	 */
	int iRankSex = 1;
	String keyTabs = null;
	 
	
	private int previousId = -1;
	
	/**
	 * Holds one next-page counter per rank mode. The load task advances it only when a fetch adds
	 * games.
	 */
	int[] arrayIndex = null;

	int category = 1;
	
	private void choice(){
		// Maps the tab key to the server category code, for example MOSTHOT gives 2. Any unmatched
		// key, such as RECOMMEND_GAME, falls through to 8.
		if (keyTabs.equals("MOSTNEW")) {
			category = 1;
		} else if (keyTabs.equals("MOSTHOT")) {
			category = 2;	
		} else if (keyTabs.equals("CONGAME")) {
			category = 3;
		} else if (keyTabs.equals("NETGAME")) {
			category = 4;
		} else if (keyTabs.equals("SOFRWARE")) {
			category = 5;
		} else if (keyTabs.equals("MOST_BOOK")) {
			category = 6;
		} else {
			category = 8;
 		}
	}

	/**
	 * 初始化游戏ListView
	 */
	private void initGame() {
		choice();
		ArrayList changeList=gameManager.getGameList(keyTabs, rankSex);
		
		// If the shared list is still empty, the first page is requested straight away through the
		// list's more button.
		if(changeList.size()<=0){
			mListView.clickMoreBtn();
		}
	}

	/**
	 * 允许前12项加载图片
	 */
	private void resetLoadedImg(){
		ArrayList<Integer> resetArray=new ArrayList<Integer>();
		// Before any scroll has happened, only positions 0 to 11 may load images.
		for (int i = 0; i < 12; i++) {
			resetArray.add(i);
		}
		mAdapter.setCanLoadImgArray(resetArray);
	}
	
	@Override
	public void OnLoadMore() {
		// executeOnExecutor exists from API 11 onward, so newer devices run the task on the shared
		// pool and older ones use plain execute.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			LoadMoreDataAsynTask dataAsynTask = new LoadMoreDataAsynTask(this);
			dataAsynTask.executeOnExecutor(ThreadPool.getExecutor(),new Void[] { null });
		} else {
			LoadMoreDataAsynTask dataAsynTask = new LoadMoreDataAsynTask(this);
			dataAsynTask.execute();
		}
	}
	
	@Override
	public void OnRefresh() {
	}

	
	@Override
	public void finish() {
		super.finish();
	}

	protected void initRes(int redIndexOne,int listViewID,String key) {
		// The layout must be set before findViewById can find the list.
		setContentView(redIndexOne);
		keyTabs = key;
		mListView = (CustomListView) findViewById(listViewID);
		mAdapter = new CustomListViewAdapter(this, GameManager.getIns().getGameList(
				keyTabs, rankSex), new Handler());
		// The recommend tab gives its adapter category 8, and every other tab gives it 2.
		if(key.equals("RECOMMEND_GAME")){
			mAdapter.setCategory(8);
		}else{
			mAdapter.setCategory(2);
		}		
		mAdapter.setDataList(GameManager.getIns().getGameList(keyTabs, rankSex));
		mAdapter.reSetLoadArray();
		resetLoadedImg();
		// gameManager must be set before initGame, which reads the list through it.
		gameManager=GameManager.getIns();
		mListView.setOnLoadMoreListener(this);
		mListView.setMyItemListener(this);
		mListView.setAdapter(mAdapter);
		initGame();
		// Resets all three page counters to zero.
		arrayIndex = new int[3];
		mListView.setOnScrollListener(new OnScrollListener() {

			int m_nLastItem = 0;

			int m_totalItemCount = 0;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The sum equals totalItemCount exactly when the last row is on screen. For
				// example, first 5 plus visible 7 against a total of 12 triggers a load once
				// scrolling stops.
				m_nLastItem = firstVisibleItem + visibleItemCount;
				m_totalItemCount = totalItemCount;
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑到底部停下时自动加载更多
				 if(m_nLastItem == m_totalItemCount && scrollState == OnScrollListener.SCROLL_STATE_IDLE){
				 mListView.clickMoreBtn();
				 }

				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					// 只让可见的项加载图片，位置需扣除头部View的数量
					int firstVisibleItem = mListView
							.getFirstVisiblePosition();
					// Header rows are subtracted so positions match the adapter's data. With one
					// header and rows 0 to 5 visible this gives -1 to 4, and the -1 is skipped
					// below.
					firstVisibleItem = firstVisibleItem
							- mListView.getHeaderViewsCount();

					int lastVisibleItem = mListView
							.getLastVisiblePosition();
					lastVisibleItem = lastVisibleItem
							- mListView.getHeaderViewsCount();

					ArrayList _tempArray = new ArrayList();
					while (firstVisibleItem <= lastVisibleItem) {
						if (firstVisibleItem >= 0)
							_tempArray.add(firstVisibleItem);
						firstVisibleItem++;
					}

					// A list with headers wraps its adapter in HeaderViewListAdapter, so the real
					// adapter is unwrapped before it is told which rows may load images.
					if (mListView.getAdapter() instanceof HeaderViewListAdapter) {
						HeaderViewListAdapter h = (HeaderViewListAdapter) mListView
								.getAdapter();
						if (h.getWrappedAdapter() instanceof BaseAdapterInterface) {
							((BaseAdapterInterface) h.getWrappedAdapter())
									.setCanLoadImgArray(_tempArray);
							((BaseAdapterInterface) h.getWrappedAdapter())
									.updateChange();
						}

					} else if (mListView.getAdapter() instanceof BaseAdapterInterface) {

						((BaseAdapterInterface) mListView.getAdapter())
								.setCanLoadImgArray(_tempArray);
						((BaseAdapterInterface) mListView.getAdapter())
								.updateChange();

					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		release();
	}

	@Override
	public void onPress(int position) {
		// The position is ignored. Every tab except SOFRWARE and MOST_BOOK switches the store to
		// its detail view.
		if(!keyTabs.equals("SOFRWARE")&&!keyTabs.equals("MOST_BOOK")){
			IdianStoreActivity.changeTabtoDetail(keyTabs,null);
		}
		
	} 

	public void release() {
		
		mListView = null;
		mAdapter = null;
		if (hashMapAdapter != null) {
			hashMapAdapter.clear();
			hashMapAdapter = null;
		}

	}

	
}
