/*
 * Lists the games the current user plays so one can be picked for a joint-play invite to the user
 * in the "invite_play_be_user_id" extra. GetPlayGmaesTask fetches pages and merges them into
 * gameList, the list the adapter shows. A -977 message carrying a Game shows the loading overlay
 * and starts InvitePlayTask. inviteCommplete gets its result on the UI thread, opens
 * PageInviteCommplete on success and always sends -976 to hide the overlay.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldero.adapter.BaseAdapterInterface;
import com.aldero.adapter.InvitePlayAdapter;
import com.aldero.list.CustomListView;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.model.BaseObject;
import com.aldero.model.Game;
import com.aldero.model.LocalUser;
import com.aldero.thread.ThreadPool;
import com.aldero.util.HttpTool;

import java.util.ArrayList;

public class PageInvitePlay extends Activity implements IOnLoadMoreListener {

	private TextView tv_title;
	private Button btn_back;
	RelativeLayout rl_loading;

	CustomListView clv_main;

	InvitePlayAdapter mAdapter;
	ArrayList gameList = null;
	private GetPlayGmaesTask mTask;

	private InvitePlayTask mInviteTask;
	private Handler mHandler;
	Game game;
	
	/**
	 * Target user of the invite, read from the launching intent in onCreate and sent with every
	 * invite request.
	 */
	String beUserID="";

	/**
	 * Starts a request only when none is pending; loadCommplete clears mTask, so load-more calls
	 * that arrive in the meantime are dropped.
	 */
	private void excute() {
		if (mTask == null) {
			mTask = new GetPlayGmaesTask();
			// executeOnExecutor exists only above API 10, so newer devices run on the ThreadPool
			// executor and older ones fall back to execute().
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				mTask.executeOnExecutor(ThreadPool.getExecutor(),
						new Void[] { null });
			} else {
				mTask.execute();
			}
		}
	}

	/**
	 * As with excute, at most one invite request runs at a time until inviteCommplete clears
	 * mInviteTask.
	 */
	final void excuteInvite() {
		if (mInviteTask == null) {
			mInviteTask = new InvitePlayTask();

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				mInviteTask.executeOnExecutor(ThreadPool.getExecutor(),
						new Void[] { null });
			} else {
				mInviteTask.execute();
			}

		}
	}
	class InvitePlayTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Written on the worker thread and read in onPostExecute; any value other than 1 counts as
		 * failure.
		 */
		int resCode = 0;

		@Override
		protected Void doInBackground(Void... params) {
			
			resCode = HttpTool.invitePlayGame(beUserID,game.getStrGoodsID());
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			inviteCommplete(resCode);

		}
	}
	
	/**
	 * Runs on the UI thread. A flag of 1 means success. Any other code hides the loading overlay
	 * and tells the user the invite failed.
	 */
	final void inviteCommplete(int flag) {
		// The null check ties the result to a running task, and clearing the task afterwards lets
		// the next invite start.
		if (mInviteTask != null) {
			if (flag==1) {
				
				Intent intent = new Intent();
				intent.setClass(this, PageInviteCommplete.class);
				intent.putExtra("game_detail", game);
				intent.putExtra("game_apk_name",game.getStrApkName());
				startActivity(intent);
				mHandler.sendEmptyMessage(-976);
			} else {
				mHandler.sendEmptyMessage(-976);
				Toast.makeText(this, "邀请失败", Toast.LENGTH_SHORT).show();
			}
			
			mInviteTask = null;
		}
	}
	
	class GetPlayGmaesTask extends AsyncTask<Void, Void, Void> {

		ArrayList temp = new ArrayList();

		@Override
		protected Void doInBackground(Void... params) {
			// The offset is the number of rows already loaded, so with 20 rows shown the next
			// request starts at 20.
			temp = HttpTool.getPlayingGames(LocalUser.getIns().getUserMyself(), mAdapter.getCount());
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Rows already in gameList are skipped, using the items' equals, so repeated pages add
			// no duplicates. gameList is the list's own data, so it changes here on the UI thread.
			for (int i = 0; i < temp.size(); i++) {
				if (!gameList.contains(temp.get(i))) {
					gameList.add((BaseObject) temp.get(i));
				}
			}

			loadCommplete();

		}

	}

	
	
	/**
	 * Hands the merged list to the adapter, redraws it and frees mTask so excute can start the
	 * next page.
	 */
	final void loadCommplete() {
		if (mTask != null) {
			mAdapter.setDataList(gameList);
			mAdapter.notifyDataSetChanged();
			mTask = null;
		}
	}
	
	/**
	 * Before any scrolling, positions 0 to 11 may load images; the scroll listener replaces this
	 * set once scrolling stops.
	 */
	private void resetLoadedImg() {
		ArrayList cacheImgArray = new ArrayList();// 可缓存的数据
		for (int i = 0; i < 12; i++) {
			cacheImgArray.add(i);
		}
		mAdapter.setCanLoadImgArray(cacheImgArray);
	}

	@Override
	public void OnLoadMore() {
		excute();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_a_z_ranking);

		rl_loading = (RelativeLayout) findViewById(R.id.loading); 
		rl_loading.setVisibility(View.GONE);
		
		
		tv_title = (TextView) findViewById(R.id.title_txt);
		tv_title.setText("一起玩游戏");

		clv_main = (CustomListView) findViewById(R.id.main_list);
		
		Bundle bundle = this.getIntent().getExtras();
		beUserID = bundle.getString("invite_play_be_user_id");
		
		// -977 is not sent in this file; the handler is given to InvitePlayAdapter, and the
		// message must carry the chosen Game in obj.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -977:// 邀请一起玩
					
					rl_loading.setVisibility(View.VISIBLE);
					game = (Game) msg.obj;
					excuteInvite();
					
					break;
				case -976://隐藏加载样
					rl_loading.setVisibility(View.GONE);
					break;					
				}
			}
		};
		mAdapter = new InvitePlayAdapter(this, mHandler);
		// gameList and the adapter start out holding the same list object.
		mAdapter.setDataList(gameList = new ArrayList());
		mAdapter.reSetLoadArray();
		resetLoadedImg();
		clv_main.setAdapter(mAdapter);
		clv_main.setOnLoadMoreListener(this);
		clv_main.setOnScrollListener(new OnScrollListener() {

			int m_nLastItem = 0;
			int m_totalItemCount = 0;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				m_nLastItem = firstVisibleItem + visibleItemCount;
				m_totalItemCount = totalItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Example: with 20 rows in total, first visible row 14 and 6 rows visible, 20 ==
				// 20, so coming to rest at the bottom asks for more; an empty list (total 0) never
				// does.
				if (m_totalItemCount > 0 && m_nLastItem == m_totalItemCount
						&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					clv_main.clickMoreBtn(0);
				}

				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					// The visible range is shifted by the header count and negative positions are
					// dropped: first 0 and last 7 with one header give rows 0 to 6.
					int i = clv_main.getFirstVisiblePosition()
							- clv_main.getHeaderViewsCount();
					int b = clv_main.getLastVisiblePosition()
							- clv_main.getHeaderViewsCount();
					ArrayList drawnArray = new ArrayList();// 需要显示要画的数据
					for (int c = i; c <= b; c++) {
						if (c >= 0) {
							drawnArray.add(c);
						}
					}
					// ListView wraps the adapter in a HeaderViewListAdapter when headers or
					// footers exist, so the wrapped adapter is taken out before the visible rows
					// are passed on.
					if (clv_main.getAdapter() instanceof HeaderViewListAdapter) {
						HeaderViewListAdapter hAdapter = (HeaderViewListAdapter) clv_main
								.getAdapter();
						if (hAdapter.getWrappedAdapter() instanceof BaseAdapterInterface) {
							((BaseAdapterInterface) hAdapter
									.getWrappedAdapter())
									.setCanLoadImgArray(drawnArray);
							((BaseAdapterInterface) hAdapter
									.getWrappedAdapter()).updateChange();
						}
					} else {
						if (clv_main.getAdapter() instanceof BaseAdapterInterface) {
							((BaseAdapterInterface) clv_main.getAdapter())
									.setCanLoadImgArray(drawnArray);
							((BaseAdapterInterface) clv_main.getAdapter())
									.updateChange();
						}
					}

				}
			}
		});
		btn_back = (Button) findViewById(R.id.back_btn);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}

		});

		// Makes the same call as the scroll listener at the bottom of the list, here once as the
		// screen opens.
		clv_main.clickMoreBtn(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
