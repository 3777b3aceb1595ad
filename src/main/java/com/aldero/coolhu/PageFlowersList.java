/*
 * Paged flower-ranking list of users. onCreate and a scroll that stops on the last row call the
 * list view's clickMoreBtn, and the OnLoadMore and OnRefresh callbacks each start a LoadDataTask.
 * The task fetches page mPageIndex through getFlowersList and merges it into mList, then
 * onLoadCommplete rebinds the adapter and clears the task so the next page can load. Pages 1 to 3
 * are fetched in turn.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.aldero.adapter.FlowersAdapter;
import com.aldero.http.SyncHttp;
import com.aldero.list.CustomListView;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.listener.IOnRefreshListener;
import com.aldero.model.User;
import com.aldero.thread.ThreadPool;

import java.util.ArrayList;

import org.json.JSONObject;

public class PageFlowersList extends Activity implements IOnLoadMoreListener, IOnRefreshListener
{
	public static final String TAG = "PageFlowersList";	
	CustomListView mListView;
	private FlowersAdapter mAdapter;
	private LoadDataTask mLoadDataTask;
	
	private TextView tv_title;
	private Button btn_back;
		
	/**
	 * Shared with LoadDataTask, which adds to it only in onPostExecute on the UI thread.
	 */
	ArrayList mList;
	
	/**
	 * Next page to request, starting at 1; LoadDataTask increments it after each fetch while below
	 * 4, and at 4 paging stops.
	 */
	int mPageIndex = 1;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_flowers_list);
        
        mListView = (CustomListView)findViewById(R.id.lv_flowers);
        tv_title = (TextView)findViewById(R.id.tv_base_title);
        btn_back = (Button)findViewById(R.id.btn_base_back);
        
        tv_title.setText(getString(R.string.rank_title_flower));
        
        mList = new ArrayList();
        mAdapter = new FlowersAdapter(PageFlowersList.this, new Handler());
        mListView.setAdapter(mAdapter);
        
        mListView.setOnLoadMoreListener(PageFlowersList.this);   
            
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {		
		// Updated on every scroll so the idle check below can compare the last visible position
		// with the item count.
		int m_nLastItem = 0;
		int m_totalItemCount = 0;
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount)
		{
			m_nLastItem = firstVisibleItem + visibleItemCount;
			m_totalItemCount = totalItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			// Example: 20 items with rows 12 to 19 visible give m_nLastItem 12 + 8 = 20, equal to
			// the total, so stopping there loads the next page.
			if (m_totalItemCount > 0
					&& m_nLastItem == m_totalItemCount
					&& scrollState == SCROLL_STATE_IDLE
					&& mPageIndex < 4)
			{ // 滚到最后一行且停止滚动，载入更多
				mListView.clickMoreBtn(0);
			}
		}
		});
        
        btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PageFlowersList.this.finish();				
			}
		});

        // Requests the first page when the screen opens.
        mListView.clickMoreBtn(0);
               
    }
	
	
    @Override
	protected void onResume()
    {
		super.onResume();
	}

    /**
     * Only one LoadDataTask runs at a time; calls made while mLoadDataTask is set are ignored
     * until onLoadCommplete clears it.
     */
    private void excuteGetFlowersList()
   	{
   		if(mLoadDataTask == null)
   		{	
   			mLoadDataTask = new LoadDataTask(PageFlowersList.this);
   			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
   			{
   				mLoadDataTask.executeOnExecutor(ThreadPool.getExecutor(), (Void)null);
   			}
   			else
   			{
   				mLoadDataTask.execute();
   			}   			
   		}
   	}    
    
    /**
     * Static and run on the task's background thread: posts the page index, passes the reply and
     * pageData to User.readUser, and returns pageData itself. getInt and getString require code
     * and message in the reply; if either is missing, the caught exception returns pageData as it
     * was.
     */
    public static ArrayList getFlowersList(int pageIndex, ArrayList pageData)
	{
		ArrayList userlist = pageData;
		try
		{
			JSONObject request = new JSONObject();
			request.put("method", "doFlowerList");
			request.put("pageIndex",pageIndex);
			 
			SyncHttp shttp = new SyncHttp();
			String response = shttp.httpPost("http://203.0.113.10:8085/AldeRoAndroid/aldeRoAndroidTwo", request.toString().getBytes());
			JSONObject res = new JSONObject(response); 
			res.getInt("code");
			res.getString("message");
			User.readUser(res,userlist);

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return userlist;
	}
	
	final void onLoadCommplete()
	{
		if(mLoadDataTask != null)
		{
			// mPageIndex reaches 4 only after the third page, so onLoadMoreComplete(true) is
			// called just once paging has ended.
			if(mPageIndex==4) mListView.onLoadMoreComplete(true);
			mAdapter.setDataList(mList);		
			mAdapter.notifyDataSetChanged();
			// Clearing the task lets the next load-more or refresh start a new one.
			mLoadDataTask = null;	
		}		
	}


	@Override
	protected void onDestroy()
	{		
		super.onDestroy();
		if(mLoadDataTask != null)
		{
			mLoadDataTask = null;
		}
	}
	
	
       @Override
	public void OnLoadMore() {
		excuteGetFlowersList();
	}


	/**
	 * Refresh runs the same paged load and keeps mPageIndex and mList as they are.
	 */
	@Override
	public void OnRefresh() {
		excuteGetFlowersList();
	}
}
