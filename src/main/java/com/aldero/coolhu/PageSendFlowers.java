/*
 * Shows a paged list of a user's flower entries fetched from a remote JSON service. OnLoadMore
 * calls execute, which starts a LoadDataTask only when none is running. The task runs
 * getSendFlowersList in the background and advances mPageIndex on success. Back on the main thread
 * it appends the page to mList and calls onLoadCommplete, which refreshes the adapter and clears
 * the task so the next load can start. When scrolling stops, the adapter is told which visible
 * rows may load images.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.aldero.adapter.BaseAdapterInterface;
import com.aldero.adapter.DynamicAdapter;
import com.aldero.http.SyncHttp;
import com.aldero.list.CustomListView;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.listener.IOnRefreshListener;
import com.aldero.model.Dynamic;
import com.aldero.model.LocalUser;
import com.aldero.thread.ThreadPool;
import com.aldero.util.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

public class PageSendFlowers extends Activity implements IOnLoadMoreListener,IOnRefreshListener{
	
	private Button btn_back;
	/**
	 * Non-null while a load is in flight; execute checks it so loads never overlap.
	 */
	private LoadDataTask mLoadDataTask;
	
	private TextView tv_title;
	
	CustomListView mListView;
	
	ArrayList mList;
	
	private DynamicAdapter mAdapter;
	private String id;
	
	private static final String TAG = "PageSendFlowers";

	/**
	 * Zero-based page number sent with the next request. It is raised only after a successful
	 * fetch, so a failed page is requested again next time.
	 */
	int mPageIndex = 0;
	/**
	 * Shared between the task and getSendFlowersList: the task clears it before each fetch, and a
	 * failed request sets it.
	 */
	boolean mLoadFailed;
	
	private void execute() {
		// A call made while a task is running is dropped, not queued.
		if (mLoadDataTask == null) {
			mLoadDataTask = new LoadDataTask(this);
			// On API levels above Gingerbread MR1 the task runs on the shared ThreadPool executor;
			// older versions use plain execute().
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				mLoadDataTask.executeOnExecutor(ThreadPool.getExecutor(), new Void[] { null });
			} else {
				mLoadDataTask.execute(new Void[] {});
			}
		}
	}
	
	/**
	 * Runs on the main thread from onPostExecute, even after a failed load, so the list's loading
	 * state always ends. Nulling the task last lets execute start again.
	 */
	final void onLoadCommplete(){
		if(mLoadDataTask !=null){
			
			mAdapter.setDataList(mList);
			mAdapter.notifyDataSetChanged();
			mListView.onLoadEnd(0);
			mLoadDataTask = null;
		}
	}
	
	/**
	 * 重置已加载图片的位置信息
	 */
	private void resetLoadedImg() {
		ArrayList loadArray = new ArrayList();
		// Marks positions 0 to 7 as able to load images before any scroll has reported which rows
		// are visible.
		for (int i = 0; i < 8; i++) {
			loadArray.add(i);
		}
		mAdapter.setCanLoadImgArray(loadArray);
	}
	
	@Override
	public void OnLoadMore() {
		execute();
	}

	@Override
	public void OnRefresh() {
		
	}
	
	/**
	 * Any request or parsing failure is logged and recorded in mLoadFailed, and the list comes back as it was passed in.
	 */
	public ArrayList getSendFlowersList(ArrayList mMoreList){
		
		JSONObject json;
		try {
			json = new JSONObject();
			json.put("method", "getDynamicFlower");
			// Each request asks for 20 entries. For example, after two successful loads pageIndex
			// is 2.
			json.put("size", 20);
			json.put("userID", id);
			json.put("pageIndex", mPageIndex);
			
			String url = "http://203.0.113.10:8085/app/service";
			
			SyncHttp syncHttp = new SyncHttp();
			String retStr;
			try {
				Logger.getInstance().w(TAG, "======json==" + json);
				retStr = syncHttp.httpPost(url, json.toString().getBytes());
				JSONObject jobj;
				jobj = new JSONObject(retStr);
				Logger.getInstance().w(TAG, "======retStr==" + retStr);
				// Fills mMoreList, which is the task's own fetched list, from the parsed response.
				Dynamic.getDynamicFormJson(jobj, mMoreList, false);
			} catch (Exception e) {
				e.printStackTrace();
				mLoadFailed = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mMoreList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_send_flowers);
		
		try{
			// If there are no extras, getExtras() returns null and the call throws, so the catch
			// falls back to the local user's id.
			id = getIntent().getExtras().getString("send_flower_user_id");
			}catch (Exception e) {
				e.printStackTrace();
				id = LocalUser.getIns().getUserID();
			}
		
		tv_title = (TextView) findViewById(R.id.titlebar_tv_title);
		btn_back = (Button) findViewById(R.id.titlebar_btn_return);
		
		tv_title.setText("鲜花");
		
		mListView = (CustomListView) findViewById(R.id.list_view);
		mAdapter = new DynamicAdapter(PageSendFlowers.this, new Handler());
		mAdapter.reSetLoadArray();
		// 重置已加载图片的位置信息
		resetLoadedImg();
		mAdapter.setDataList(mList);
		mListView.setAdapter(mAdapter);
		mList = new ArrayList();
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PageSendFlowers.this.finish();
			}
		});
		
		mListView.setOnLoadMoreListener(this);
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int m_totalItemCount = 0;
			private int m_nLastItem = 0;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// One past the last visible position, so it equals totalItemCount when the last
				// row is on screen.
				m_nLastItem = firstVisibleItem + visibleItemCount;
				m_totalItemCount = totalItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// Example: 21 rows in total, first visible 15, 6 visible gives 21 == 21. Coming to
				// rest at the bottom then clicks the more button.
				if (m_totalItemCount > 0 && m_nLastItem == m_totalItemCount && scrollState == SCROLL_STATE_IDLE) {
					mListView.clickMoreBtn(0);
				}
				
				// 重置已加载图片的信息
				if (scrollState == SCROLL_STATE_IDLE) {
					// Subtracting the header count turns list positions into adapter data
					// positions. Header rows come out negative and are skipped below.
					int iFirstItem = mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount();
					int iLastItem = mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount();
					ArrayList loadArray = new ArrayList();
					for (int i = iFirstItem; i <= iLastItem; i++) {
						if (i >= 0) {
							loadArray.add(i);
						}
					}
					// mListView.getAdapter()可能被HeaderViewListAdapter封装过
					if (mListView.getAdapter() instanceof HeaderViewListAdapter) {
						HeaderViewListAdapter adapter = (HeaderViewListAdapter) mListView.getAdapter();
						if (adapter.getWrappedAdapter() instanceof BaseAdapterInterface) {
							((BaseAdapterInterface) adapter.getWrappedAdapter()).setCanLoadImgArray(loadArray);
							((BaseAdapterInterface) adapter.getWrappedAdapter()).updateChange();
						}
					} else {
						if (mListView.getAdapter() instanceof BaseAdapterInterface) {
							((BaseAdapterInterface) mListView.getAdapter()).setCanLoadImgArray(loadArray);
							((BaseAdapterInterface) mListView.getAdapter()).updateChange();
						}
					}
				}
			}
		});
		// Starts the first page load when the screen opens.
		mListView.clickMoreBtn(0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	static class LoadDataTask extends AsyncTask<Void, Void, Boolean>{
		final PageSendFlowers activity;
		// The fetched page. The adapter shows activity.mList itself, so that list only changes in
		// onPostExecute.
		ArrayList fetched = new ArrayList();
		LoadDataTask(PageSendFlowers pageSendFlowers) {
			activity = pageSendFlowers;
		}
			/**
			 * Runs off the main thread and writes the activity's page index directly.
			 */
			@Override
			protected Boolean doInBackground(Void... params) {
				// Cleared first so that an earlier failure does not mark this load as failed.
				activity.mLoadFailed = false;
				activity.getSendFlowersList(fetched);
				if (activity.mLoadFailed) {
					return false;
				}
				activity.mPageIndex++;
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					// On failure nothing is appended and mPageIndex stays the same, so the list
					// keeps its old rows.
					activity.mList.addAll(fetched);
				}
				activity.onLoadCommplete();
				super.onPostExecute(result);
			}
	}
}
