package com.aldero.basic;

import android.os.AsyncTask;
import android.view.View;

import com.aldero.manager.MessageManager;
import com.aldero.util.HttpTool;

import java.util.List;

/**
 * 异步动态消息
 */
class SiXinPageBasicList$LoadMoreDataAsynTask extends AsyncTask<Void, Void, Void> {

	final SiXinPageBasicList pageList;
	boolean isClickRefresh = false;

	SiXinPageBasicList$LoadMoreDataAsynTask(SiXinPageBasicList pageList) {
		this.pageList = pageList;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		if (pageList.tempList != null) {
			pageList.tempList.clear();
			pageList.tempList = null;
		}

		// Always reads from index 0, so each run reloads the whole conversation list.
		pageList.tempList = HttpTool.readChatGroupList(0);

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		pageList.loadMoreDataAsynTask = null;
		// Uses this task's isClickRefresh, so a user-started load never notifies the listener at
		// the end.
		pageList.setProgress(false, this);
		if (pageList.mListView != null) {
			pageList.mListView.setVisibility(View.GONE);
		}

		if (pageList.listAdapter != null) {
			// 结束加载更多状态
			if (pageList.mListView != null) {
				pageList.mListView.onLoadMoreComplete(false);
			}

			// An empty or null result keeps the current conversations.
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

			pageList.mListView.onRefreshComplete();
			pageList.listAdapter.refreshData(pageList.messageMangerlist);
		}
		if (pageList.mListView != null) {
			pageList.mListView.setVisibility(View.VISIBLE);
		}
	}
}
