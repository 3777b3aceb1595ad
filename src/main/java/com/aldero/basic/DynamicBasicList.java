/*
 * Drives a paged list of dynamic posts in a CustomListView. initListView wires the adapter, the
 * list and a trigger at the end of the list, and each load-more request runs at most one
 * LoadMoreDataAsynTask at a time. state picks the source: 1 fetches the set user's posts, 2
 * fetches posts for strGameID, and other values load nothing. New items are merged into the shared
 * dataList without duplicates, pageIndex grows on each non-empty page, and the adapter is redrawn.
 * setUser and setIonShowBigPicListener must come before initListView, and setGameID after it.
 */
package com.aldero.basic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;

import com.aldero.adapter.CustomDynamicListViewAdapter;
import com.aldero.list.CustomListView;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.listener.IOnMyItemListener;
import com.aldero.listener.IOnRefreshListener;
import com.aldero.listener.IOnShowBigPic;
import com.aldero.model.User;
import com.aldero.thread.ThreadPool;
import com.aldero.util.HttpTool;

import java.util.ArrayList;
import java.util.List;

public class DynamicBasicList implements IOnLoadMoreListener , IOnMyItemListener ,IOnRefreshListener{
	private static final String TAG = "DynamicBasicList";
	public CustomListView mListView = null;

    CustomDynamicListViewAdapter listAdapter = null;
	ArrayList dataList = null;
	User user = null;
	int state = 1;
	String strGameID = null;
	/**
	 * Counts pages that returned items and is sent alongside the adapter's current item count.
	 */
	int pageIndex = 0;
	/**
	 * Once false, only the scroll trigger stops; initNewdata and direct clickMoreBtn calls still
	 * load.
	 */
	boolean loadMore = true;
	private IOnShowBigPic iOnShowBigPic;

	private Handler mHandler;
	
	public DynamicBasicList(Handler handler){
		this.mHandler = handler;
	}
	
	public DynamicBasicList(){
		
	}
	
	public void initListView(Context context,View page,int id, ArrayList dataList, int s) {
		this.dataList = dataList;

		// The adapter is built once, so a user or big-picture listener set after the first call
		// never reaches it.
		if(listAdapter == null){
			if(mHandler == null){
				 mHandler = new Handler();
			}
			listAdapter = new CustomDynamicListViewAdapter(context,mHandler,dataList);
			listAdapter.setOnShowBigPicListener(iOnShowBigPic);
			listAdapter.setHomeUser(user);
			listAdapter.setDataList(dataList);
		}
		
		mListView = (CustomListView) page.findViewById(id);
		mListView.setOnLoadMoreListener(this);
		mListView.setMyItemListener(this);
		mListView.setAdapter(listAdapter);
		mListView.setFocusable(false);
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			int m_nLastItem = 0;
			int m_totalItemCount = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Fires when the scroll comes to rest with the last row shown. For example, first
				// visible 10 plus 5 visible gives 15, which matches a total of 15, so another page
				// is requested.
				if (m_totalItemCount > 0 && m_nLastItem == m_totalItemCount
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if(loadMore){
						mListView.clickMoreBtn();
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				m_nLastItem = firstVisibleItem + visibleItemCount;
				m_totalItemCount = totalItemCount;
			}
		});
		
		// The adapter shares this list, so clearing it also empties the adapter; the caller's list
		// contents are dropped and paging restarts at 0.
		this.dataList.clear();
		pageIndex = 0;
	}
	
	public void initNewdata(){
		if(mListView != null){
			mListView.clickMoreBtn();
		}
	}
	
	public void setGameID(String strGameID){
		this.strGameID = strGameID;
		if(strGameID != null){
			// Needs initListView first, since listAdapter is dereferenced here.
			listAdapter.setTheGoodsId(this.strGameID);
		}
	}
	
	public void setNoLoadMore(){
		loadMore = false;
	}
	
	public void release(){
		mListView = null;
		listAdapter = null;
	}
	
	private void execute(){
		// A non-null mTask means a load is running; further requests are dropped until
		// onPostExecute or clearAndInitData clears it.
		if(mTask == null){
			mTask = new LoadMoreDataAsynTask();
			
			// Above API 10, the task runs on ThreadPool's executor rather than AsyncTask's default
			// one.
			if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1){
				mTask.executeOnExecutor(ThreadPool.getExecutor(), new Void[]{null});
			}else{
				mTask.execute();
			}
		}
	}
	
	
	class LoadMoreDataAsynTask extends AsyncTask<Void, Void, Void>{

		List tempList = null;

		@Override
		protected Void doInBackground(Void... params) {			
				
			// If the request throws, tempList stays this empty list, and onPostExecute treats it
			// as an empty page.
			tempList = new ArrayList();

			switch (state) {
			case 1:
				try {
					// With state 1, a null user throws inside the try, so the result is an empty
					// page.
					tempList = HttpTool.getUserDynamicList(user.getId(), listAdapter
							.getData().size(), pageIndex);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			case 2:
				try {
					tempList = HttpTool.getGameDynamicList(strGameID, listAdapter.getData().size(),
							pageIndex);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			default:
				break;
			}
		
		
			return null;
			
		}
		
		@Override
		protected void onPostExecute(Void result) {
			try{
				// mTask is cleared first so a new load can start even if the rest of this method
				// throws.
				mTask = null;
				// On an empty page pageIndex is not advanced, so the next request asks for the
				// same page again.
				if (tempList.size() == 0) {
					
					mListView.onLoadMoreComplete(false);
					
				} else {
					pageIndex ++;
					if (listAdapter != null) {
						if(mListView != null )
							mListView.onLoadMoreComplete(false);
						
						if(tempList != null){
							for(Object obj : tempList){
								// Items already present (by equals) are skipped. For example, a
								// page of 10 with 2 already listed adds 8.
								if(!dataList.contains(obj)){
									dataList.add(obj);
								}
							}
							refreshList();
						}
						
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
    	
    }

	LoadMoreDataAsynTask mTask;

	@Override
	public void OnLoadMore() {
		execute();
	}

	@Override
	public void onPress(int position) {
		
	}
	
	public void setState(int s){
		state = s;
	}
	
	public void setUser(User users){
		this.user = users;
	}
	
	public void setCurId() {
		// Needs the adapter from initListView.
		listAdapter.curId = null;
	}

	@Override
	public void OnRefresh() {
		
	}
	
	public void setIonShowBigPicListener(IOnShowBigPic iOnShowBigPic){
		this.iOnShowBigPic = iOnShowBigPic;
	}
	
	public void clearAndInitData(){
		if(dataList!=null){
			if(mTask != null){
				// A load still running would append its old page to the cleared list.
				mTask.cancel(true);
				mTask = null;
			}
			dataList.clear();
			// Both listAdapter and mListView are dereferenced, so this also needs initListView
			// first.
			listAdapter.notifyDataSetChanged();
			pageIndex = 0;
			mListView.clickMoreBtn(0);
		}
	}

	private void refreshList(){
		if(listAdapter != null){
			listAdapter.notifyDataSetChanged();
		}
	}
	
	private void resetLoadedImg(){
		// Marks adapter positions 0 to 7 as allowed to load images.
		ArrayList array = new ArrayList();
		for(int i=0;i<8;i++){
			array.add(i);
		}
		listAdapter.setCanLoadImgArray(array);
	}
}
