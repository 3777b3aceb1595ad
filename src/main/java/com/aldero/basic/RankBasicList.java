/*
 * Drives a paged game list. initListView binds a CustomListView and a CustomListViewAdapter to a
 * list the caller supplies, then empties that list and triggers the view's more button. Loading
 * runs through at most one LoadMoreDataAsynTask at a time: its background step fills tempList from
 * HttpTool according to the adapter's category, and onPostExecute merges new games into the shared
 * gameList and refreshes the adapter. A scroll listener also triggers loading when the idle list
 * shows its last row, and tells the adapter which visible rows may load images. Tapping a row
 * opens a game detail page.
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
import com.aldero.adapter.CustomListViewAdapter;
import com.aldero.constants.GlobalSetting;
import com.aldero.coolhu.PageGameDetail;
import com.aldero.list.CustomListView;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.listener.IOnMyItemListener;
import com.aldero.listener.IOnRefreshListener;
import com.aldero.model.Game;
import com.aldero.model.User;
import com.aldero.thread.ThreadPool;
import com.aldero.util.HttpTool;
import com.aldero.util.Util;

import java.util.ArrayList;

public class RankBasicList implements IOnLoadMoreListener, IOnMyItemListener,
		IOnRefreshListener {
	private static final String TAG = "RankBasicList";

	public CustomListView mListView = null;// 级别列表视图
	public CustomListViewAdapter mAdapter = null;// 级别适配器
	int iRankSex = 1;// 性别:默认异性
	int gameType = 1;// 类型
	public ArrayList gameList = null;// 级别数据
	Context context = null;// 上下文
	User beUser = null;// 被浏览的用户（别人主页）

	LoadMoreDataAsynTask loadMoreDataAsynTask = null;// 级别数据获取线程

	ArrayList tempList = null;// 数据传递中间容器

	String keyWord = null;// 搜索关键字

	/**
	 * When the type passed to initListView equals this value, FLAG_BANNER is set and onPress
	 * shifts every tapped position down by one.
	 */
	private int TYPE = 30001;// 游戏类别

	// 控制广告条的使用情况
	private boolean FLAG_BANNER = false;

	/**
	 * Only read when a category 4 load completes: if true, onComplete(int) runs and the fetched
	 * games are not merged into gameList.
	 */
	public boolean LORD_LIST_SELECT = false; // 是否是游戏逆袭页面:默认否

	/**
	 * 触发加载更多数据[游戏、用户、房间]
	 */
	@Override
	public void OnLoadMore() {
		excuteGetGame();
	}

	/**
	 * 执行加载游戏线程
	 */
	private void excuteGetGame() {
		// This null check is the only guard against parallel loads. The field is set here and
		// cleared only in onPostExecute, so load-more triggers that arrive while a request is
		// running are ignored.
		if (loadMoreDataAsynTask == null) {
			loadMoreDataAsynTask = new LoadMoreDataAsynTask(this);
			// From API 11 on, plain execute runs tasks one after another on a single shared
			// thread, so newer versions hand the task to the app's ThreadPool executor instead.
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
		// The list is cleared just before the size check, so the check always passes: each call
		// drops existing items and triggers the list view's more button.
		gameList.clear();

		if (gameList.size() <= 0) {
			mListView.clickMoreBtn();
		}

	}

	// 方法说明：重设适配器加载图片标记
	private void resetLoadedImg() {
		// Allows rows 0 to 7 to load images, so the first screen gets images before any scroll has
		// reported which rows are visible.
		ArrayList canLoadImgArray = new ArrayList();
		for (int i = 0; i < 8; i++) {
			canLoadImgArray.add(i);
		}
		mAdapter.setCanLoadImgArray(canLoadImgArray);
	}

	@Override
	public void OnRefresh() {
	}

	/**
	 * 初始化原型
	 */
	public void initListView(Context activity, View contentView,
			int GamelistViewId, ArrayList list, int _type, final int category) {
		context = activity;
		gameType = _type;
		gameList = list;

		if (_type == TYPE) {
			FLAG_BANNER = true;
		}

		// The adapter is built only once per instance; later initListView calls reuse it with its
		// first category and user. setUser must run before the first call for the user ID to reach
		// the adapter.
		if (mAdapter == null) {
			mAdapter = new CustomListViewAdapter(activity, gameList,
					new Handler());
			mAdapter.setDataList(gameList);
			mAdapter.setCategory(category);
			// 设置用户ID
			if (beUser != null) {
				mAdapter.setUserID(beUser.getId());
			}
		}
		mListView = (CustomListView) contentView.findViewById(GamelistViewId);
		mListView.setMyItemListener(this);
		mListView.setAdapter(mAdapter);

		mListView.setOnLoadMoreListener(this);

		mAdapter.reSetLoadArray();
		resetLoadedImg();
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			int m_nLastItem = 0;
			int m_totalItemCount = 0;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// This is one past the last visible index, so it equals totalItemCount exactly
				// when the last row is on screen. Example: first 12, visible 8, total 20 gives 20,
				// and going idle then loads more.
				m_nLastItem = firstVisibleItem + visibleItemCount;
				m_totalItemCount = totalItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {

				if (m_totalItemCount > 0
						&& m_nLastItem == m_totalItemCount
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					mListView.clickMoreBtn();
				}

				// 滚动静止的时候，更新现有列表加载情况
				if (scrollState == 0) {
					// Subtracts the header rows so positions index adapter data; header rows
					// become negative and are skipped below. Example: 1 header, visible rows 0 to
					// 6 give -1 to 5, so updateList is 0 to 5.
					int first = mListView.getFirstVisiblePosition()
							- mListView.getHeaderViewsCount();
					int last = mListView.getLastVisiblePosition()
							- mListView.getHeaderViewsCount();

					ArrayList updateList = new ArrayList();
					for (int i = first; i <= last; i++) {
						if (i >= 0) {
							updateList.add(i);
						}
					}

					// When headers or footers exist, ListView wraps the adapter in a
					// HeaderViewListAdapter, so the real adapter must be unwrapped before it is
					// updated.
					if (mListView.getAdapter() instanceof HeaderViewListAdapter) {// 使用ListView的时候
						HeaderViewListAdapter adapter = (HeaderViewListAdapter) mListView
								.getAdapter();
						if (adapter.getWrappedAdapter() instanceof BaseAdapterInterface) {
							((BaseAdapterInterface) adapter.getWrappedAdapter())
									.setCanLoadImgArray(updateList);
							((BaseAdapterInterface) adapter.getWrappedAdapter())
									.updateChange();
						}

					} else if (mListView.getAdapter() instanceof BaseAdapterInterface) {// 无Header包装时
						((BaseAdapterInterface) mListView.getAdapter())
								.setCanLoadImgArray(updateList);
						((BaseAdapterInterface) mListView.getAdapter())
								.updateChange();
					}
				}
			}
		});

		// 游戏初始化加载
		initGame();
	}

	/**
	 * 设置被浏览的用户
	 */
	public void setUser(User _beUser) {
		this.beUser = _beUser;
	}

	/**
	 * 设置关键字(搜索)
	 */
	public void setKeyWord(String key) {
		this.keyWord = key;
	}

	@Override
	public void onPress(int location) {

		try {
			// 控制广告条的使用情况
			if (FLAG_BANNER) {
				// The banner occupies position 0, so a tap on row 1 maps to adapter item 0.
				location = location - 1;
			}

			Game game = (Game) mAdapter.getItem(location);
			Intent intent = new Intent();
			intent.putExtra("game_detail", game);
			intent.setClass(context, PageGameDetail.class);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 释放资源
	 */
	public void release() {
		// After release, a finishing task finds mAdapter null and only clears its own field.
		mListView = null;
		mAdapter = null;
	}

	/**
	 * 异步加载游戏信息的控制类
	 */
	static class LoadMoreDataAsynTask extends AsyncTask<Void, Void, Void> {

		final RankBasicList rankList;

		LoadMoreDataAsynTask(RankBasicList rankList) {
			this.rankList = rankList;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Runs off the UI thread and starts every run with a fresh tempList.
			if (rankList.tempList != null) {
				rankList.tempList.clear();
				rankList.tempList = null;
			}

			rankList.tempList = new ArrayList();
			// Categories 1 and 6 request a page using the current adapter size as offset; category
			// 4 replaces tempList with the games of beUser, at the same offset; category 5
			// searches by keyWord. Any other category leaves tempList empty.
			switch (rankList.mAdapter.getCategory()) {
			case 1:// 热门游戏
			case 6:
				HttpTool.getGame(rankList.tempList, rankList.mAdapter.getData()
						.size(), rankList.gameType, rankList.iRankSex);
				break;
			case 4: // 玩过的游戏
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
			// Case 4 without LORD_LIST_SELECT falls through to default and merges. Category 5
			// merges, shows a hint when the search found nothing, then removes the footer.
			switch (rankList.mAdapter.getCategory()) {
			case 1:// 热门游戏
				onComplete();
				break;
			case 4:
				if (rankList.LORD_LIST_SELECT) {
					onComplete(0);
					break;
				}
			default:
				onComplete();
				break;
			case 5:// 模糊查询游戏
				onComplete();
				if (rankList.tempList.size() == 0) {
					Util.markText(rankList.context, "换个关键词试试");
				}
				rankList.mListView.removeFootView();
				break;
			}

		}

		/**
		 * Hides the list while gameList changes and shows it again afterwards, even when nothing
		 * was added.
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
		 * Clears the task field and toggles visibility only: gameList, the adapter and the view's
		 * load-more state are left as they were.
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
}
