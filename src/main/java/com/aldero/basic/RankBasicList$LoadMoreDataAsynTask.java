package com.aldero.basic;

import android.os.AsyncTask;
import android.view.View;

import com.aldero.constants.GlobalSetting;
import com.aldero.model.Game;
import com.aldero.util.HttpTool;
import com.aldero.util.Util;

import java.util.ArrayList;

/**
 * 异步加载游戏信息的控制类
 */
class RankBasicList$LoadMoreDataAsynTask extends AsyncTask<Void, Void, Void> {

	final RankBasicList rankList;

	RankBasicList$LoadMoreDataAsynTask(RankBasicList rankList) {
		this.rankList = rankList;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		// Each run starts from a fresh list, so rows from an earlier load are never merged twice.
		if (rankList.tempList != null) {
			rankList.tempList.clear();
			rankList.tempList = null;
		}

		rankList.tempList = new ArrayList();
		// The adapter's category selects the query, and the current row count is the paging
		// offset. Any other category leaves the list empty.
		switch (rankList.mAdapter.getCategory()) {
		case 1:// 热门游戏
		case 6:
			HttpTool.getGame(rankList.tempList, rankList.mAdapter.getData()
					.size(), rankList.gameType, rankList.iRankSex);
			break;
		case 4: // 玩过的游戏
			// This case replaces the list with the one returned instead of filling the empty one
			// above.
			rankList.tempList = HttpTool.getPlayingGames(rankList.beUser,
					rankList.mAdapter.getData().size());
			break;
		case 5:// 模糊查询游戏
			HttpTool.searchGames(rankList.tempList, rankList.keyWord);
			break;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (rankList.mAdapter == null) {
			// 完成后释放内存
			rankList.loadMoreDataAsynTask = null;
			return;
		}
		switch (rankList.mAdapter.getCategory()) {
		case 1:// 热门游戏
			onComplete();
			break;
		case 4:
			// Category 4 with LORD_LIST_SELECT drops the fetched rows. Otherwise it falls through
			// to default and merges them.
			if (rankList.LORD_LIST_SELECT) {
				onComplete(0);
				break;
			}
		default:
			onComplete();
			break;
		case 5:// 模糊查询游戏
			onComplete();
			// An empty search result shows a hint to try another keyword.
			if (rankList.tempList.size() == 0) {
				Util.markText(rankList.context, "换个关键词试试");
			}
			rankList.mListView.removeFootView();
			break;
		}

	}

	/**
	 * Merges new games into gameList, skipping any already present by equals. The list is hidden
	 * while the data changes and shown again afterwards.
	 */
	private void onComplete() {
		// 完成后释放内存
		rankList.loadMoreDataAsynTask = null;

		if (rankList.mListView != null) {
			rankList.mListView.setVisibility(View.GONE);
		}

		if (rankList.mAdapter != null) {
			// 结束加载更多状态
			if (rankList.mListView != null) {
				rankList.mListView.onLoadMoreComplete(false);
			}

			if (rankList.tempList != null && rankList.tempList.size() > 0) {
				// 添加中间数据
				for (int i = 0; i < rankList.tempList.size(); i++) {
					Game tempGame = (Game) rankList.tempList.get(i);
					// 判断该游戏是否存在
					if (!rankList.gameList.contains(tempGame)) {
						// 本应用自身的游戏条目，仅在有更高版本时才添加
						if (!tempGame.getStrGameNameInIdianStore().contains(
								"酷虎游戏")
								|| tempGame.getMostNewVersion() > GlobalSetting
										.getInstance().getAppVersionCode()) {
							rankList.gameList.add(tempGame);
						}

					}
				}

				rankList.mAdapter.refreshData(rankList.gameList);
			}
		}

		if (rankList.mListView != null) {
			rankList.mListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only ends the load and toggles visibility. The fetched rows are never added, and select is
	 * not read.
	 */
	private void onComplete(int select) {
		// 完成后释放内存
		rankList.loadMoreDataAsynTask = null;

		if (rankList.mListView != null) {
			rankList.mListView.setVisibility(View.GONE);
		}

		if (rankList.mListView != null) {
			rankList.mListView.setVisibility(View.VISIBLE);
		}
	}
}
