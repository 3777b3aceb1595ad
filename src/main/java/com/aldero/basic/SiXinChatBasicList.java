/*
 * Loads the messages of one conversation into a list the caller supplies. initListView binds the
 * adapter and the view, and starts a load when the list is empty. Load-more and refresh both run a
 * LoadMoreDataAsynTask, one at a time. The task fetches through HttpTool.readChatDetailList using
 * messageManager, then on the UI thread replaces the list contents when anything came back and
 * refreshes the adapter. setMessageManager must be called before the first load, because the
 * background step reads that field.
 */
package com.aldero.basic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.aldero.adapter.CustomSiXinChatLVAdapter;
import com.aldero.list.CustomListView;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.listener.IOnMyItemListener;
import com.aldero.listener.IOnPersonPageClicListener;
import com.aldero.listener.IOnRefreshListener;
import com.aldero.listener.IOnShowProgressListener;
import com.aldero.manager.MessageManager;
import com.aldero.model.Message;
import com.aldero.thread.ThreadPool;
import com.aldero.util.HttpTool;

import java.util.List;

/**
 * 聊天室列表
 */
public class SiXinChatBasicList implements IOnLoadMoreListener,
		IOnMyItemListener, IOnRefreshListener {

	CustomListView mListView = null;// 列表视图
	CustomSiXinChatLVAdapter listAdapter = null;// 适配器
	private Context context = null;// 上下文
	List messagelist = null;// 消息列表

	MessageManager messageManager = null;// 会话管理

	private IOnShowProgressListener iOnShowProgressListener = null;// 进度条

	LoadMoreDataAsynTask lAsynTask = null;// 异步加载
	List tempList = null;// 消息传递中间容器

	int pageindex = 0;// 页下标

	public SiXinChatBasicList() {

	}

	@Override
	public void OnLoadMore() {
		// Passes true so the view jumps to the newest message after loading; OnRefresh passes
		// false and keeps the scroll position.
		this.excuteLoadMore(true);
	}

	/**
	 * Nothing is cleared here directly; the load replaces the list only when the server returns at
	 * least one message.
	 */
	public void clearAndRefresh() {
		// 重新加载消息
		OnLoadMore();
	}

	@Override
	public void OnRefresh() {
		this.excuteLoadMore(false);
	}

	@Override
	public void onPress(int location) {
	}

	/**
	 * 初始化原型
	 */
	public void initListView(Context activity, View contentView,
			int PagelistViewId, List li, IOnPersonPageClicListener listener) {
		context = activity;
		messagelist = li;

		if (listAdapter == null) {
			listAdapter = new CustomSiXinChatLVAdapter(activity, li);
			listAdapter.setCategory(1);
		}
		mListView = (CustomListView) contentView.findViewById(PagelistViewId);
		mListView.setMyItemListener(this);
		mListView.setAdapter(listAdapter);
		mListView.removeFootView();

		// 开始初始页面
		initGame();
	}

	/**
	 * 执行加载更多
	 */
	private void excuteLoadMore(boolean isShowEnd) {
		// The field is cleared in onPostExecute, so requests made while a load is running are
		// dropped rather than queued.
		if (lAsynTask == null) {
			if (iOnShowProgressListener != null) {
				iOnShowProgressListener.onShowProgress(true);
			}
			setProgress(true);
			lAsynTask = new LoadMoreDataAsynTask(this);
			lAsynTask.isShowEnd = isShowEnd;
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {

				lAsynTask.executeOnExecutor(ThreadPool.getExecutor(),
						(Void) null);
			} else {
				lAsynTask.execute();
			}

		}
	}

	// 方法说明：游戏初始化加载
	private void initGame() {

		// Only an empty list triggers the first load; a list that already has items is shown as it
		// is.
		if (messagelist.size() <= 0) {
			OnLoadMore();
		}

	}

	final void setProgress(boolean isShow) {
		if (iOnShowProgressListener != null) {
			iOnShowProgressListener.onShowProgress(isShow);
		}
	}

	/**
	 * 设置传入数据
	 */
	public void setMessageManager(MessageManager message) {
		this.messageManager = message;
	}

	/**
	 * 释放资源
	 */
	public void release() {
		mListView = null;
		listAdapter = null;
	}

	public void setiOnShowProgressListener(
			IOnShowProgressListener iOnShowProgressListener) {
		this.iOnShowProgressListener = iOnShowProgressListener;

	}

	public void reflesh() {
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 异步动态消息
	 */
	static class LoadMoreDataAsynTask extends AsyncTask<Void, Void, Void> {
		final SiXinChatBasicList chatList;
		/**
		 * Set by excuteLoadMore before the task starts; when true, onPostExecute selects the last
		 * row.
		 */
		public boolean isShowEnd = true;

		LoadMoreDataAsynTask(SiXinChatBasicList chatList) {
			this.chatList = chatList;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			if (chatList.tempList != null) {
				chatList.tempList.clear();
				chatList.tempList = null;
			}

			// Always requests with 0, so each run reloads the conversation rather than paging
			// through it.
			chatList.tempList = HttpTool.readChatDetailList(chatList.messageManager, 0);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			chatList.lAsynTask = null;
			if (chatList.mListView != null) {
				chatList.mListView.setVisibility(View.GONE);
			}
			chatList.setProgress(false);

			if (chatList.listAdapter != null) {
				// 结束加载更多状态
				if (chatList.mListView != null) {
					chatList.mListView.onLoadMoreComplete(false);
				}

				// The old messages are kept when the result is null or empty, so a failed or empty
				// fetch does not blank the screen. Example: 10 shown, 12 returned gives 12; 0
				// returned keeps the 10.
				if (chatList.tempList != null && chatList.tempList.size() > 0) {
					// 有新数据时清空原列表
					chatList.messagelist.clear();
				}

				// 添加中间数据
				if (chatList.tempList != null) {
					for (Object obj : chatList.tempList) {
						Message mes = (Message) obj;
						chatList.messagelist.add(mes);
					}
				}
				chatList.listAdapter.refreshData(chatList.messagelist);
			}

			if (chatList.mListView != null) {
				chatList.mListView.setVisibility(View.VISIBLE);
				chatList.mListView.onRefreshComplete();
				if (isShowEnd) {
					// Selecting getCount() - 1 scrolls to the last and newest row.
					chatList.mListView.setSelection(chatList.listAdapter.getCount() - 1);
				}

			}
		}
	}
}
