/*
 * Shows the conversation list as MessageManager entries in a list the caller supplies. Load-more,
 * refresh and receiveData all go through excuteRefresh, which runs at most one
 * LoadMoreDataAsynTask fetching HttpTool.readChatGroupList. A non-empty result replaces the list
 * contents, skipping duplicates, and the adapter is refreshed. The task's isClickRefresh flag
 * decides whether the progress listener is told about the load. Tapping an entry opens the message
 * detail page for that conversation's user.
 */
package com.aldero.basic;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.aldero.adapter.CustomSiXinPageLVAdapter;
import com.aldero.coolhu.PageMessageDetail;
import com.aldero.list.CustomListView;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.listener.IOnMyItemListener;
import com.aldero.listener.IOnPersonPageClicListener;
import com.aldero.listener.IOnRefreshListener;
import com.aldero.listener.IOnShowProgressListener;
import com.aldero.manager.MessageManager;
import com.aldero.thread.ThreadPool;
import com.aldero.util.HttpTool;

import java.util.List;

/**
 * 会话列表
 */
public class SiXinPageBasicList implements IOnLoadMoreListener,
		IOnMyItemListener, IOnRefreshListener {

	CustomListView mListView = null;// 列表视图
	CustomSiXinPageLVAdapter listAdapter = null;// 适配器
	private Context context = null;// 上下文
	List messageMangerlist = null;// 会话列表
	List tempList = null;// 会话传递中间容器
	private int pageindex = 0;// 页下标

	LoadMoreDataAsynTask loadMoreDataAsynTask = null;

	private IOnShowProgressListener iOnShowProgressListener = null;// 进度条

	@Override
	public void OnLoadMore() {
		// OnLoadMore and OnRefresh both request with isClickRefresh true; receiveData requests
		// with false.
		this.excuteRefresh(true);
	}

	@Override
	public void OnRefresh() {
		this.OnLoadMore();
	}

	/**
	 * 初始化原型
	 */
	public void initListView(Context activity, View contentView,
			int PagelistViewId, List li, IOnPersonPageClicListener listener) {
		context = activity;
		messageMangerlist = li;

		if (listAdapter == null) {
			listAdapter = new CustomSiXinPageLVAdapter(activity, li);
			listAdapter.setCategory(1);
		}
		mListView = (CustomListView) contentView.findViewById(PagelistViewId);
		mListView.setMyItemListener(this);
		mListView.setAdapter(listAdapter);
		listAdapter.setListener(listener);
		mListView.removeFootView();

		// 开始初始页面
		initGame();
	}

	/**
	 * 执行刷新
	 */
	private void excuteRefresh(boolean isClickRefresh) {
		// When a task is already running, the new request is dropped, including a receiveData call
		// made after a new message arrives.
		if (loadMoreDataAsynTask == null) {
			loadMoreDataAsynTask = new LoadMoreDataAsynTask(this);
			setProgress(true, loadMoreDataAsynTask);
			loadMoreDataAsynTask.isClickRefresh = isClickRefresh;
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				loadMoreDataAsynTask.executeOnExecutor(
						ThreadPool.getExecutor(), (Void) null);
			} else {
				loadMoreDataAsynTask.execute();
			}
		}
	}

	// 方法说明：游戏初始化加载
	private void initGame() {
		if (messageMangerlist.size() <= 0) {
			OnLoadMore();
		}
	}

	final void setProgress(boolean isShow,
			LoadMoreDataAsynTask asynTask) {
		// The listener hears only about tasks whose isClickRefresh is false; other loads change no
		// progress indicator.
		if (iOnShowProgressListener != null && !asynTask.isClickRefresh) {
			iOnShowProgressListener.onShowProgress(isShow);
		}
	}

	/**
	 * 释放资源
	 */
	public void release() {
		mListView = null;
		listAdapter = null;
	}

	@Override
	public void onPress(int location) {

		// The tapped position indexes the adapter with no header offset, and the item must be a
		// MessageManager. Its user's id travels to the detail page under the "USERID" key.
		MessageManager messageManager = (MessageManager) listAdapter
				.getItem(location);
		Intent intent = new Intent(context, PageMessageDetail.class);
		intent.putExtra("USERID", messageManager.getUser().getId());
		context.startActivity(intent);

	}

	/**
	 * 收到会话包的刷新
	 */
	public void receiveData() {
		excuteRefresh(false);
	}

	public void setiOnShowProgressListener(
			IOnShowProgressListener iOnShowProgressListener) {
		this.iOnShowProgressListener = iOnShowProgressListener;

	}

	/**
	 * 异步动态消息
	 */
	static class LoadMoreDataAsynTask extends AsyncTask<Void, Void, Void> {

		final SiXinPageBasicList pageList;
		boolean isClickRefresh = false;

		LoadMoreDataAsynTask(SiXinPageBasicList pageList) {
			this.pageList = pageList;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			if (pageList.tempList != null) {
				pageList.tempList.clear();
				pageList.tempList = null;
			}

			// Always requests with 0, so the whole conversation list is fetched again each time.
			pageList.tempList = HttpTool.readChatGroupList(0);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pageList.loadMoreDataAsynTask = null;
			pageList.setProgress(false, this);
			if (pageList.mListView != null) {
				pageList.mListView.setVisibility(View.GONE);
			}

			if (pageList.listAdapter != null) {
				// 结束加载更多状态
				if (pageList.mListView != null) {
					pageList.mListView.onLoadMoreComplete(false);
				}

				// The list is cleared only for a non-empty result, so a failed or empty fetch
				// keeps the current conversations.
				if (pageList.tempList != null && pageList.tempList.size() > 0) {
					// 有新数据时清空原列表
					pageList.messageMangerlist.clear();
				}

				// 添加中间数据
				if (pageList.tempList != null) {
					for (MessageManager message : (List<MessageManager>) pageList.tempList) {
						// 判断群是否存在，不存在则添加
						if (!pageList.messageMangerlist.contains(message)) {
							pageList.messageMangerlist.add(message);
						}
					}
				}

				// Ends the pull-to-refresh state before the adapter is given the new list.
				pageList.mListView.onRefreshComplete();
				pageList.listAdapter.refreshData(pageList.messageMangerlist);
			}
			if (pageList.mListView != null) {
				pageList.mListView.setVisibility(View.VISIBLE);
			}
		}
	}
}
