package com.aldero.coolhu;

import android.os.AsyncTask;
import android.view.View;

import com.aldero.adapter.CustomListViewAdapter;
import com.aldero.manager.GameManager;
import com.aldero.util.HttpTool;
import com.aldero.util.Util;

import java.util.ArrayList;

/**
 * Fetches the next page for the activity's key and rank mode, adds it to the shared game list on
 * the UI thread, then refreshes the adapter the activity holds.
 */
class LoadMoreDataAsynTask extends AsyncTask<Void, Void, Void> {
	final BasicTabActivity activity;
	// The fetched page. The adapter shows the shared list itself, so that list only changes in
	// onPostExecute.
	ArrayList fetched = new ArrayList();

	LoadMoreDataAsynTask(BasicTabActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (activity.arrayIndex == null) {
			activity.arrayIndex = new int[3];
		}
		
		HttpTool.getGame(fetched, activity.arrayIndex[activity.iRankSex - 1],
				activity.category, activity.iRankSex);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		ArrayList mGameList = GameManager.getIns().getGameList(
				activity.keyTabs, activity.rankSex);
		// The size is taken before the merge, and games already in the list are passed over. The
		// page counter only advances if the fetch grew the list, so an empty or failed fetch asks
		// for the same page next time.
		int size = mGameList.size();
		for (Object game : fetched) {
			if (!mGameList.contains(game)) {
				mGameList.add(game);
			}
		}
		if ((mGameList.size() - size) > 0) {
			activity.arrayIndex[activity.iRankSex - 1] = activity.arrayIndex[activity.iRankSex - 1] + 1;
		} else {
			Util.markText(activity, "没有获取到更多数据");
		}

		// The list stays hidden while the data is swapped in and is shown again at the end. Every
		// step is null-checked because release() may have run first.
		if (activity.mListView != null) {
			activity.mListView.setVisibility(View.GONE);
		}
		if (activity.hashMapAdapter != null) {
			if (activity.mListView != null) {
				activity.mListView.onLoadMoreComplete(false);
			}
			
			((CustomListViewAdapter) activity.hashMapAdapter
					.get(activity.rankSex)).refreshData(GameManager.getIns()
					.getGameList(activity.keyTabs, activity.rankSex));
			
		} else {
			if (activity.mAdapter != null) {
				if (activity.mListView != null) {
					activity.mListView.onLoadMoreComplete(false);	
				}
				activity.mAdapter.refreshData(GameManager.getIns()
						.getGameList(activity.keyTabs, activity.rankSex));
			}
		}

		if (activity.mListView != null) {
			activity.mListView.setVisibility(View.VISIBLE);
		}
	}
}
