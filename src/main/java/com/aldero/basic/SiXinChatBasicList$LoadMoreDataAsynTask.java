package com.aldero.basic;

import android.os.AsyncTask;
import android.view.View;

import com.aldero.model.Message;
import com.aldero.util.HttpTool;

/**
 * 异步动态消息
 */
class SiXinChatBasicList$LoadMoreDataAsynTask extends AsyncTask<Void, Void, Void> {
	final SiXinChatBasicList chatList;
	public boolean isShowEnd = true;

	SiXinChatBasicList$LoadMoreDataAsynTask(SiXinChatBasicList chatList) {
		this.chatList = chatList;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		if (chatList.tempList != null) {
			chatList.tempList.clear();
			chatList.tempList = null;
		}

		// Always reads from index 0, so every run fetches the whole list again rather than the
		// next page.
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

			// An empty or null result keeps the old messages on screen.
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
			// Jumps to the last row; with no rows this selects -1.
			if (isShowEnd) {
				chatList.mListView.setSelection(chatList.listAdapter.getCount() - 1);
			}

		}
	}
}
