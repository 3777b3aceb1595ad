/*
 * Manages a list of users in a CustomListView whose behaviour follows the adapter's category.
 * Categories 1, 3 and 5 page through bUser's fan lists, 2 searches nearby people through
 * pull-to-refresh, and 4 searches by keyWord. initListView builds the adapter once, wires refresh
 * or load-more, and for paged categories adds a scroll listener that marks the visible rows as
 * able to load images; it then starts the first load. At most one LoadMoreDataAsynTask runs at a
 * time, and its users are merged into lUsers, added to UserManager and handed to the adapter.
 * setKeyWord must come before initListView for category 4.
 */
package com.aldero.basic;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;

import com.aldero.adapter.BaseAdapterInterface;
import com.aldero.adapter.CustomPeopleListViewAdapter;
import com.aldero.coolhu.PageMyCoolHu;
import com.aldero.list.CustomListView;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.listener.IOnMyItemListener;
import com.aldero.listener.IOnRefreshListener;
import com.aldero.manager.UserManager;
import com.aldero.model.User;
import com.aldero.thread.ThreadPool;
import com.aldero.util.HttpTool;
import com.aldero.util.Util;

import java.util.ArrayList;
import java.util.List;

public class PeopleBasicList implements IOnLoadMoreListener, IOnMyItemListener , IOnRefreshListener {
	CustomListView mListView = null;
	public CustomPeopleListViewAdapter mAdapter = null;
	Context context = null;

	/**
	 * The adapter holds the same list, so changes made here reach it once refreshData or a redraw
	 * runs.
	 */
	ArrayList lUsers = null;
	LoadMoreDataAsynTask loadMoreDataAsynTask = null;
	User bUser = null;
	String keyWord = null;

	private void excuteLoadMore() {
		if (loadMoreDataAsynTask == null) {
			loadMoreDataAsynTask = new LoadMoreDataAsynTask();

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				loadMoreDataAsynTask.executeOnExecutor(ThreadPool.getExecutor(), new Void[]{null});
			} else {
				loadMoreDataAsynTask.execute();
			}
		}
	}

	public void initListView(Context context, User user, View page, int id, ArrayList lUsers, int cate, Handler handler) {
		this.context = context;
		this.bUser = user;
		this.lUsers = lUsers;
		
		// The adapter, and so the category, are fixed on the first call; a later cate is ignored.
		if (mAdapter == null) {
			mAdapter = new CustomPeopleListViewAdapter(context, handler, lUsers);
			mAdapter.setCategory(cate);
			
			// Before any scroll happens, only positions 0 to 7 may load images.
			mAdapter.reSetLoadArray();
			resetLoadedImg();
			mAdapter.setDataList(lUsers);
		}

		mListView = (CustomListView) page.findViewById(id);
		mListView.setMyItemListener(this);
		mListView.setAdapter(mAdapter);
		
		// Category 2 gets refresh but no footer, and category 4 gets neither footer nor load-more,
		// so only its first search runs. Other categories page on scroll.
		switch(mAdapter.getCategory()){
		case 2:
			mListView.removeFootView();
			mListView.setOnRefreshListener(this);
			break;
		case 4:
			mListView.removeFootView();
			break;
		default:
			mListView.setOnLoadMoreListener(this);
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				int m_nLastItem = 0;
				int m_totalItemCount = 0;
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (m_totalItemCount > 0 && m_nLastItem == m_totalItemCount	&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						mListView.clickMoreBtn();
					}

					if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
						// Subtracting the header count turns list positions into adapter
						// positions. For example, with one header and rows 0 to 6 visible, the
						// range is -1 to 5, and -1 is skipped.
						int first = mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount();
						int last = mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount();
						ArrayList transfor = new ArrayList();
						for(int i=first;i<=last;i++){
							if(i>=0){
								transfor.add(i);
							}
						}
						
						// With headers or footers, getAdapter returns a HeaderViewListAdapter, so
						// the real adapter is unwrapped before updating it.
						if(mListView.getAdapter() instanceof HeaderViewListAdapter){
							HeaderViewListAdapter headerView = (HeaderViewListAdapter)mListView.getAdapter();
							if((headerView.getWrappedAdapter()) instanceof BaseAdapterInterface){
								((BaseAdapterInterface)(headerView.getWrappedAdapter())).setCanLoadImgArray(transfor);
								((BaseAdapterInterface)(headerView.getWrappedAdapter())).updateChange();
							}
						}else if(mListView.getAdapter() instanceof BaseAdapterInterface){
							((BaseAdapterInterface)(mListView.getAdapter())).setCanLoadImgArray(transfor);
							((BaseAdapterInterface)(mListView.getAdapter())).updateChange();
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					m_nLastItem = firstVisibleItem + visibleItemCount;
					m_totalItemCount = totalItemCount;
				}
			});
			break;
		}
		
		initGame();
	}

	private void initGame() {
		// Since the list is emptied first, the size check passes and the first load for the
		// category starts; a category outside 1 to 5 starts nothing.
		lUsers.clear();
		if (lUsers.size() <= 0) {
			switch (mAdapter.getCategory()) {
			case 1:
				mListView.clickMoreBtn();
				break;
			case 2:
				mListView.switchViewState(2);
				mListView.doActionUp(null);
				break;
			case 4:
				excuteLoadMore();
				break;
			case 3:
				mListView.clickMoreBtn();
				break;

			case 5:
				mListView.clickMoreBtn();
				break;
			}
		}
	}

	public void release() {
		if(loadMoreDataAsynTask!= null){
			// Cancelling keeps onPostExecute from running, and clearing the field lets a new load start.
			loadMoreDataAsynTask.cancel(true);
			loadMoreDataAsynTask = null;
		}
		mListView = null;
		mAdapter = null;
	}

	class LoadMoreDataAsynTask extends AsyncTask<Void, Void, Boolean> {
		List tempList = null;

		@Override
		protected Boolean doInBackground(Void... params) {
			// tempList belongs to this task and is replaced on each run; it stays an empty list if the
			// request throws.
			if (tempList != null) {
				tempList.clear();
				tempList = null;
			}
			tempList = new ArrayList();
			try {
				switch (mAdapter.getCategory()) {
				case 1:
					// The number of users already listed serves as the paging offset; categories
					// 1, 3 and 5 differ only in the category argument.
					tempList = HttpTool.readFansList(bUser, lUsers.size(), mAdapter.getCategory());
					break;
				case 2:
					// The nearby and keyword searches take no offset, so each run returns a full
					// result that is merged into the list.
					tempList = HttpTool.searchNearPeople();
					break;
				case 4:
					tempList = HttpTool.readSearchUserResult(keyWord);
					break;
				case 3:
					tempList = HttpTool.readFansList(bUser, lUsers.size(), mAdapter.getCategory());
					break;
				case 5:
					tempList = HttpTool.readFansList(bUser, lUsers.size(), mAdapter.getCategory());
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// false means the request threw; tempList is then empty, so the merge below adds
				// nothing.
				return false;
			}
			return true;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Clears the field only if it still points at this task, so a newer task is not lost.
			if (loadMoreDataAsynTask == this) {
				loadMoreDataAsynTask = null;
			}
		}
		
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Results count only while a task is registered. The field is cleared at once so a
			// later request can start a new task.
			if (loadMoreDataAsynTask != null) {
				loadMoreDataAsynTask = null;
				// On failure a notice is shown through Util.markText for every category except 4,
				// which stays silent.
				if (result == false) {
					switch (mAdapter.getCategory()) {
					case 1:
						Util.markText(context, "没有更多数据");
						break;
					case 2:
						Util.markText(context, "没有附近的人");
						break;
					case 4:
						break;
					case 3:
						Util.markText(context, "没有更多数据");
						break;
					case 5:
						Util.markText(context, "没有更多数据");
						break;
					}
				} 
				
				if(mListView != null){
					// The list is hidden while the merge runs and shown again after it.
					mListView.setVisibility(View.GONE);
				}
				
				if (mAdapter != null) {
					if (mListView != null) {
						mListView.onLoadMoreComplete(false);
					}
					if (tempList != null) {
						for (Object obj : tempList) {
							User user = (User)obj;
							// A user already present is removed and added again, which moves it to
							// the end. For example, A,B,C merged with B,D gives A,C,B,D.
							if(lUsers.contains(user)){
								lUsers.remove(user);
							}
							lUsers.add(user);
							UserManager.getIns().addUser(user);
						}
					}
					// Runs even after a failure, so the adapter is redrawn with the unchanged
					// list.
					mAdapter.refreshData(lUsers);
				}
				
				if(mListView != null){
					mListView.setVisibility(View.VISIBLE);
					mListView.onRefreshComplete();
				}
				
			}
		}
	}

	@Override
	public void onPress(int position) {
		// The position is passed straight to mAdapter.getItem, and the item must be a User.
		User user = (User) (mAdapter.getItem(position));
		Intent intent = new Intent(context, PageMyCoolHu.class);
		intent.putExtra("USERID", user.getId());
		context.startActivity(intent);
	}

	@Override
	public void OnLoadMore() {
		excuteLoadMore();
	}

	@Override
	public void OnRefresh() {
		// Refresh and load-more share one task, so for category 2 a pull reruns the nearby search
		// and merges its results.
		excuteLoadMore();
	}
	
	private void resetLoadedImg(){
		ArrayList array = new ArrayList();
		for(int i=0;i<8;i++){
			array.add(i);
		}
		// Marks adapter positions 0 to 7 as allowed to load images.
		mAdapter.setCanLoadImgArray(array);
	}
	
	public void recycleBitmap(){
		
	}
	
	public void setKeyWord(String key){
		this.keyWord = key;
	}

}
