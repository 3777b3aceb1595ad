/*
 * Shows a game lord ranking under a header row, loading it one page at a time by page index. Loads
 * start when the page opens, and again when the list is scrolled to its end or asks for more or
 * for a refresh. excuteGetFlowersList allows only one LoadDataTask at a time. The task fetches the
 * current page in the background into its own list and merges new users into mList on the main
 * thread. It then calls onLoadCommplete, which advances the page index and updates the adapter
 * only when rows were added.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldero.adapter.GameLordAdapter;
import com.aldero.http.SyncHttp;
import com.aldero.list.CustomListView;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.listener.IOnRefreshListener;
import com.aldero.model.User;
import com.aldero.thread.ThreadPool;
import com.aldero.util.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

public class PageGameLords extends Activity  implements IOnLoadMoreListener,IOnRefreshListener{
    public static final String TAG = "PageFlowersList";
	CustomListView mListView = null;
	ArrayList mList = null;
    private TextView tv_title;
    private Button btn_back;
    private GameLordAdapter mAdapter;
    /**
     * The next page to request; only onLoadCommplete advances it.
     */
    int mPageIndex =0;
    private LoadDataTask mLoadDataTask;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.page_game_lords);
		mListView = (CustomListView)findViewById(R.id.lord_listview);
        tv_title=(TextView)findViewById(R.id.title_tv);
        btn_back=(Button)findViewById(R.id.back_btn);
        
        tv_title.setText("游戏领主榜");
        mList = new ArrayList();
        mAdapter = new GameLordAdapter(this, new Handler());
        // The header is added before setAdapter, because older ListView versions require headers
        // to be added first.
        addHead(mListView);
        mListView.setAdapter(mAdapter);
        mListView.setOnLoadMoreListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
	
	      int m_nLastItem = 0;
	      int m_totalItemCount = 0;
	      @Override
	      public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	      	m_nLastItem = firstVisibleItem + visibleItemCount;
	      	m_totalItemCount = totalItemCount;
	      }
	      
	      @Override
	      public void onScrollStateChanged(AbsListView absListView, int scrollState) {
	        // Scrolling to the end and coming to rest requests the next page.
	        if (m_totalItemCount > 0 && m_nLastItem == m_totalItemCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
	        	 mListView.clickMoreBtn(0);
	        }
	      }
	   });
        
        btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PageGameLords.this.finish();
			}
		});
        // Starts the first page load.
        mListView.clickMoreBtn(0);
	}

	@Override
	protected void onResume() {		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mLoadDataTask!=null){
			// Clearing the reference without cancelling lets a running task finish. Its users
			// still merge into mList, but onLoadCommplete then skips the adapter update.
			mLoadDataTask = null;
		}
		if(mAdapter!=null){
			mAdapter.release();
		}
	}
	
	private void addHead(ListView ls){
		LayoutInflater lf = LayoutInflater.from(this);
		View v = lf.inflate(R.layout.flowerlist_head, null);
		ls.addHeaderView(v);
	}
	
	private void excuteGetFlowersList(){
		if (mLoadDataTask == null) {
			mLoadDataTask = new LoadDataTask(this);
			// Above API 10, the task runs on the shared ThreadPool executor.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				mLoadDataTask.executeOnExecutor(ThreadPool.getExecutor(),
						new Void[] { null });
			} else {
				mLoadDataTask.execute();
			}
		}
	}
	
	final void onLoadCommplete(int length){
		if(mLoadDataTask!=null){
			// A page that added no new users leaves mPageIndex unchanged, so the next load
			// requests the same page again. For example, 20 rows before the merge and 30 after
			// moves on to the next page.
			if(mList.size()>length){
				mPageIndex++;
				mAdapter.setDataList(mList);
				mAdapter.notifyDataSetChanged();
			}
			mListView.onLoadMoreComplete(false);
			mLoadDataTask = null;
		}
	}

	@Override
	public void OnLoadMore() {
		excuteGetFlowersList();
	}

	@Override
	public void OnRefresh() {
		excuteGetFlowersList();
	}
	
	/**
	 * Posts a doGameLordList request for pageIndex, and User.readUserForLord fills list from the
	 * response. Errors are caught and printed, and the same list instance is returned either way.
	 */
	public static ArrayList getFlowersList(int pageIndex,ArrayList list){
		try {
			JSONObject j = new JSONObject();
			j.put("method", "doGameLordList");
			j.put("pageIndex", pageIndex);
			

			SyncHttp http = new SyncHttp();
			Logger.getInstance().w(TAG,"======json==" + j);
			String retStr = http.httpPost("http://203.0.113.10:8085/api/service", j.toString().getBytes());
			JSONObject json = new JSONObject(retStr);
			Logger.getInstance().w(TAG, "======retStr==" + retStr);
			User.readUserForLord(json, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The class is static, so it reaches the page only through the activity field.
	 */
	static class LoadDataTask extends AsyncTask<Void, Void, Boolean>{
	    final PageGameLords activity;
	    int length = 0;
	    // The fetched page. The adapter shows activity.mList itself, so that list only changes in
	    // onPostExecute.
	    ArrayList fetched = new ArrayList();
	    LoadDataTask(PageGameLords activity){
	    	this.activity = activity;
	    }
		@Override
		protected Boolean doInBackground(Void... arg0) {
			// Reads mPageIndex when the task runs. The result is always true and plays no part in
			// the merge.
			PageGameLords.getFlowersList(activity.mPageIndex, fetched);
			Logger.getInstance().w(PageGameLords.TAG, "===mPageIndex+"+activity.mPageIndex);
			return true;
		}
	
		@Override
		protected void onPostExecute(Boolean result) {
			// Recorded before the merge so onLoadCommplete can tell whether the page added rows.
			// Users already in the list are passed over.
			length = activity.mList.size();
			for (Object user : fetched) {
				if (!activity.mList.contains(user)) {
					activity.mList.add(user);
				}
			}
			// onLoadCommplete clears mLoadDataTask, so a new load can start after this call.
			activity.onLoadCommplete(length);
			super.onPostExecute(result);
		}

	}
}
