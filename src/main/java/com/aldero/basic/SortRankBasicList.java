/*
 * Drives a paged, sortable game list for one category at a time, keeping one CustomListViewAdapter
 * per category and sort key ("HOT", "SIZE", "UPDATE") in a nested map. initListView must run
 * first, because it creates the map and binds the list and radio group. refleshListView must then
 * run before any radio change or load-more, since those look up the adapter map under the current
 * categoryID. The radio group, the load-more callbacks and the scroll listener all read the shared
 * categoryID and rankSex fields. A background fetch is merged into the GameManager list for
 * whatever category and sort key are current when it finishes.
 */
package com.aldero.basic;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RadioGroup;

import com.aldero.adapter.BaseAdapterInterface;
import com.aldero.adapter.CustomListViewAdapter;
import com.aldero.constants.GlobalSetting;
import com.aldero.coolhu.PageGameDetail;
import com.dradelin.koohoo.R;
import com.aldero.list.CustomListView;
import com.aldero.listener.IOnGameClicListener;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.listener.IOnMyItemListener;
import com.aldero.listener.IOnRefreshListener;
import com.aldero.manager.GameManager;
import com.aldero.model.BaseObject;
import com.aldero.model.Game;
import com.aldero.thread.ThreadPool;
import com.aldero.util.HttpTool;
import com.aldero.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SortRankBasicList implements IOnLoadMoreListener,IOnMyItemListener,IOnRefreshListener
{
	final static private String TAG = "SortRankBasicList";
	CustomListView mListView = null;
	private RadioGroup radioGroup = null;
	CustomListViewAdapter mAdapter;
	/**
	 * Keyed by category id; each value is a HashMap from sort key to its CustomListViewAdapter,
	 * filled lazily by refleshListView.
	 */
	HashMap hashMapAdapter = null;
	GameManager gameManager = null;
	/**
	 * Numeric form of rankSex passed to HttpTool: 1 for HOT, 2 for SIZE, 3 for UPDATE.
	 */
	int iRankSex = 1;
	protected String rankSex = "HOT";
	int categoryID = 1;
	/**
	 * Starts at -1 so the first checked radio id always differs and gets handled.
	 */
	int previousId = -1;
	Context mContext = null;
	
	private IOnGameClicListener onClickListener = null;
	
	/**
	 * Holds the latest page fetched in the background; onPostExecute reads it later, so a newer
	 * fetch replaces it.
	 */
	ArrayList tempList = null;
	
	final void initGame(int task, String strRankSex)
	{
		// An empty cached list for this category and sort key triggers a first load through the
		// list's more button.
		if(gameManager.getGameList(task, strRankSex).size() <= 0 )
		{
			mListView.clickMoreBtn();
		}
	}
	final void resetLoadedImg()
	{
		ArrayList loadedImgArrayLs = new ArrayList();
			// Marks positions 0 to 9 as allowed to load images, matching the top of a freshly set
			// list.
			for(int i=0; i<10; i++)
			{
				loadedImgArrayLs.add(i);
			}
		mAdapter.setCanLoadImgArray(loadedImgArrayLs);
	}
	private RadioGroup.OnCheckedChangeListener oChangeListener = new RadioGroup.OnCheckedChangeListener() 
	{
        public void onCheckedChanged(RadioGroup group,int checkedId)
        {
            // Reselecting the same button does nothing; an id outside the three cases keeps the
            // previous sort key but still rebinds.
            if (checkedId != previousId && group != null)
            {
                previousId = checkedId;
                switch(checkedId)
                {
                    case R.id.radio_rank_hot:
                    {
                    	rankSex = "HOT";
                    	iRankSex = 1;
                		break;
                    }
                    case R.id.radio_rank_size:
                    {
                    	rankSex = "SIZE";
                    	iRankSex = 2;
                		break;
                    }
                    case R.id.radio_rank_update:
                    {
                    	rankSex = "UPDATE";
                    	iRankSex = 3;
                		break;
                    }
                }
                initGame(categoryID, rankSex);
                mAdapter = (CustomListViewAdapter) ((HashMap)hashMapAdapter.get(categoryID)).get(rankSex);
                mAdapter.setCategory(1);
                mAdapter.setDataList(gameManager.getGameList(categoryID, rankSex));
                mAdapter.reSetLoadArray();
                resetLoadedImg();
                if(mListView!=null&&mAdapter!=null){
                	mListView.setAdapter(mAdapter);
                }
            }
        }
    };
	/**
	 * With rows already shown, the fetch starts after a 500 ms delay; with an empty list it starts
	 * at once.
	 */
	@Override
	public void OnLoadMore()
	{
		if(mListView.getAdapter().getCount()>0){
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// SDK versions above GINGERBREAD_MR1 run the task on the shared ThreadPool
					// executor.
					if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1){
						new LoadMoreDataAsynTask().executeOnExecutor(ThreadPool.getExecutor(), new Void[]{null});
					}else{
						new LoadMoreDataAsynTask().execute();
					}
				}
			}, 500);
		}else{
			if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1){
				new LoadMoreDataAsynTask().executeOnExecutor(ThreadPool.getExecutor(), new Void[]{null});
			}else{
				new LoadMoreDataAsynTask().execute();
			}
		}
		
	}
	class LoadMoreDataAsynTask extends AsyncTask<Void, Void,Void>{
		@Override
		protected Void doInBackground(Void... arg0) {
			if(tempList != null)
			{
				tempList.clear();
				tempList = null;
			}
			tempList = new ArrayList();
			// The current list size is the offset, so each call requests the next page; e.g. 20
			// cached games ask for items from 20 onward.
			HttpTool.getGame(tempList, GameManager.getIns().getGameList(categoryID, rankSex).size(), categoryID, iRankSex);
			if(tempList.size() <= 0)
			{
				// An empty page only produces a notice; onPostExecute still runs and merely
				// refreshes the unchanged list.
				Util.markText(mContext, "没有获取到更多数据");
			}
			return null;
		}
		
		protected void onPostExecute(Void result) {
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// categoryID and rankSex are read when this runs, not when the fetch started,
					// so a sort switch in between merges into the new list.
					CustomListViewAdapter tempAdapter = (CustomListViewAdapter) ((HashMap)hashMapAdapter.get(categoryID)).get(rankSex);
					ArrayList tempSubList = GameManager.getIns().getGameList(categoryID, rankSex);
					if(mListView!=null){
						// The list stays hidden while the adapter data changes and is shown again
						// at the end.
						mListView.setVisibility(View.GONE);
					}
					if(tempAdapter != null)
					{
						if(mListView!=null){
							mListView.onLoadMoreComplete(false);
						}
						if(tempList != null)
						{
							Iterator<BaseObject> tempIt = tempList.iterator();
							while(tempIt.hasNext())
							{
								BaseObject tempObject = tempIt.next();
								// contains relies on BaseObject equality to skip duplicates
								// already in the list.
								if(!tempSubList.contains(tempObject)){
									// Entries whose store name contains the given marker text are
									// kept only when getMostNewVersion exceeds the app's version
									// code; e.g. with app version 5, version 5 is dropped and 6 is
									// kept.
									if(!((Game)tempObject).getStrGameNameInIdianStore().contains("酷虎游戏") || 
											((Game)tempObject).getMostNewVersion() > GlobalSetting.getInstance().getAppVersionCode()){
										// tempSubList is the GameManager list itself, so the cache
										// is extended in place.
										tempSubList.add(tempObject);
									}
								}
							}
						}
						tempAdapter.refreshData(tempSubList);
					}
                	if(mListView!=null){
                		mListView.setVisibility(View.VISIBLE);
					}
				}
			}, 500);
		}
		
	}
	
	
	@Override
	public void OnRefresh()
	{
	}
	public void initListView(Context context, View view, int listViewId, int radioGroupId, String title, String iniRankSex, int taskId)
	{
		// The category set here is only used for lookups once refleshListView has built adapters
		// for it.
		categoryID = taskId;
		mContext = context;
		if(hashMapAdapter == null)
			hashMapAdapter = new HashMap();
		gameManager = GameManager.getIns();
		rankSex = iniRankSex;
	
		mListView = (CustomListView) view.findViewById(listViewId);
		mListView.setOnLoadMoreListener(this);
		mListView.setMyItemListener(this);
		radioGroup = (RadioGroup) view.findViewById(radioGroupId);
		radioGroup.setOnCheckedChangeListener(oChangeListener);
		mListView.setOnScrollListener(new OnScrollListener(){
			int m_nLastItem = 0;
			int totalItemCount = 0;
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalCount) {
				// One past the last visible row; e.g. first 12 with 8 visible gives 20.
				m_nLastItem = firstVisibleItem + visibleItemCount;
				totalItemCount = totalCount;
			};
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when scrolling stops with the last row visible, e.g. 20 of 20.
				if((totalItemCount > 0) && (m_nLastItem == totalItemCount) && (scrollState == OnScrollListener.SCROLL_STATE_IDLE))
					mListView.clickMoreBtn();
				if(scrollState == OnScrollListener.SCROLL_STATE_IDLE)
				{
					// Header rows are subtracted so indices match adapter data; with one header
					// and rows 0 to 5 visible, indices 0 to 4 are kept and -1 is skipped.
					int tFirstIndex = mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount();
					int tLastIndex = mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount();
					ArrayList tempArray = new ArrayList();
					while(tFirstIndex<=tLastIndex)
					{
						if(tFirstIndex>=0)
							tempArray.add(tFirstIndex);
						tFirstIndex++;
					}
					// The list wraps the adapter when headers exist, so the real adapter is
					// reached through getWrappedAdapter.
					if(mListView.getAdapter() instanceof HeaderViewListAdapter)
					{
						HeaderViewListAdapter tempHeaderViewListAdapter = (HeaderViewListAdapter) mListView.getAdapter();
						if(tempHeaderViewListAdapter.getWrappedAdapter() instanceof BaseAdapterInterface)
						{
							((BaseAdapterInterface) tempHeaderViewListAdapter.getWrappedAdapter()).setCanLoadImgArray(tempArray);
							((BaseAdapterInterface) tempHeaderViewListAdapter.getWrappedAdapter()).updateChange();
						}
					}
					else
					{
						if(mListView.getAdapter() instanceof BaseAdapterInterface)
						{
							((BaseAdapterInterface)mListView.getAdapter()).setCanLoadImgArray(tempArray);
							((BaseAdapterInterface)mListView.getAdapter()).updateChange();
						}
					}
				}
			}
		});
	}
	@Override
	public void onPress(int position)
	{
		// position indexes the adapter for the current category and sort key.
		Game tGame = (Game) (((CustomListViewAdapter) ((HashMap)hashMapAdapter.get(categoryID)).get(rankSex)).getItem(position));
		Intent tIntent = new Intent();
		tIntent.putExtra("game_detail", tGame);
		tIntent.setClass(mContext, PageGameDetail.class);
		mContext.startActivity(tIntent);
	}
	public void recycleBitmap()
	{
		((HashMap)hashMapAdapter.get(categoryID)).get("SIZE");
		((HashMap)hashMapAdapter.get(categoryID)).get("HOT");
		((HashMap)hashMapAdapter.get(categoryID)).get("UPDATE");
	}
	public void refleshListView (int taskId, String rankSex)
	{
		categoryID = taskId;
		this.rankSex = rankSex;
		// The first visit to a category builds its three adapters, each backed by the matching
		// GameManager list.
		if(!(hashMapAdapter.containsKey(taskId)))
		{
			HashMap tHashMap = new HashMap();
			hashMapAdapter.put(taskId, tHashMap);
			HashMap loadedImgArray = new HashMap();
			tHashMap.put("HOT",
				new CustomListViewAdapter(mContext,
						GameManager.getIns().getGameList(taskId, "HOT"), new Handler()));
			tHashMap.put("SIZE",
				new CustomListViewAdapter(mContext,
						GameManager.getIns().getGameList(taskId, "SIZE"), new Handler()));
			tHashMap.put("UPDATE",
				new CustomListViewAdapter(mContext,
						GameManager.getIns().getGameList(taskId, "UPDATE"), new Handler()));
			loadedImgArray.put("HOT", 0);
			loadedImgArray.put("SIZE", 0);
			loadedImgArray.put("UPDATE", 0);
		}
		// The rankSex used from here on is the parameter, which hides the field.
		mListView.setAdapter((ListAdapter) ((HashMap)hashMapAdapter.get(taskId)).get(rankSex));
		((CustomListViewAdapter) ((HashMap) (hashMapAdapter.get(taskId))).get( rankSex)).setCategory(3);
		// Checking HOT runs oChangeListener only if HOT is not already previousId; it then rebinds
		// the list to the HOT adapter.
		radioGroup.check(R.id.radio_rank_hot);
		((CustomListViewAdapter) ((HashMap) (hashMapAdapter.get(taskId))).get( rankSex)).setCategory(1);
		initGame(taskId, rankSex);
	}
	public void release()
	{
		// After this, onPostExecute skips its view calls through its null checks, though it still
		// updates the adapter.
		mListView = null;
	}
	public void setOnGameItemListener(IOnGameClicListener l)
	{
		onClickListener = l;
	}
}
