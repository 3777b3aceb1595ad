package com.aldero.basic;

import android.content.Context;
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
import com.aldero.thread.ThreadPool;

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

	SiXinChatBasicList$LoadMoreDataAsynTask lAsynTask = null;// 异步加载
	List tempList = null;// 消息传递中间容器

	int pageindex = 0;// 页下标

	public SiXinChatBasicList() {

	}

	@Override
	public void OnLoadMore() {
		// Passing true scrolls to the newest message once loading is done.
		this.excuteLoadMore(true);
	}

	/**
	 * Nothing is cleared here. The old messages are replaced only when the load returns at least
	 * one message.
	 */
	public void clearAndRefresh() {
		// 重新加载消息
		OnLoadMore();
	}

	@Override
	public void OnRefresh() {
		// Passing false keeps the scroll position instead of jumping to the end.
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
		// Only one load runs at a time. The task clears lAsynTask when it finishes, so calls made
		// in between are dropped.
		if (lAsynTask == null) {
			if (iOnShowProgressListener != null) {
				iOnShowProgressListener.onShowProgress(true);
			}
			setProgress(true);
			lAsynTask = new SiXinChatBasicList$LoadMoreDataAsynTask(this);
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

		// Loads only when the list passed in is empty, so a list that already has messages is
		// shown as it is.
		if (messagelist.size() <= 0) {
			OnLoadMore();
		}

	}

	/**
	 * Does nothing until a progress listener has been set.
	 */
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
		// The task checks these for null, so a result arriving after release leaves the views
		// alone.
		mListView = null;
		listAdapter = null;
	}

	public void setiOnShowProgressListener(
			IOnShowProgressListener iOnShowProgressListener) {
		this.iOnShowProgressListener = iOnShowProgressListener;

	}

	public void reflesh() {
		// Redraws the current messages without fetching anything.
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}

	}
}
