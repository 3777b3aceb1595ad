/*
 * Shows a paged list of banners. onCreateView wires a CustomListView to a ThematicAdapter and
 * requests the first page, and OnLoadMore starts a ThematicDetailTask that fetches the next page
 * in the background. ThematicScrollListener asks for more data at the end of the list and tells
 * the adapter which rows may load images. The task and the listener read and write this fragment's
 * package-private fields, so onCreateView must set them before either runs. Tapping a banner opens
 * a screen chosen by its category and reports the click through a service.
 */
package com.aldero.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldero.adapter.ThematicAdapter;
import com.aldero.coolhu.PageBanner;
import com.aldero.coolhu.PageFlowersList;
import com.aldero.coolhu.PageGameDetail;
import com.aldero.coolhu.PageMyCoolHu;
import com.aldero.coolhu.PageShow;
import com.aldero.list.CustomListView;
import com.aldero.listener.IOnLoadMoreListener;
import com.aldero.model.Banner;
import com.aldero.service.ReportBannerClick;
import com.aldero.thread.ThreadPool;

import java.util.ArrayList;

public class Thematic extends Fragment implements View.OnClickListener,IOnLoadMoreListener{
	/**
	 * Non-null only while a fetch runs; the task sets it back to null when it finishes, which lets
	 * excute start the next one.
	 */
	ThematicDetailTask mGetdataTask;
	ThematicAdapter mAdapter;
	CustomListView mListView;
	ArrayList mList;
	private String key;
	private String defaultHello="default value";
	private View view=null;
	private static final String TAG = "Thematic";
	private static final String KEY = "KEY";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		key = (args != null)? args.getString(KEY):defaultHello;
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 专题页布局
		view = inflater.inflate(2130903078, container,
				false);

		// 专题列表
		mListView =(CustomListView)view.findViewById(2131165433);	

		mAdapter = new ThematicAdapter(getActivity(), new Handler());
		mAdapter.setOnClickListener(this);
		mList = new ArrayList();
		mAdapter.setDataList(mList);
		mAdapter.reSetLoadArray();
		// Until the first idle scroll reports the visible rows, positions 0 to 11 are allowed to
		// load images.
		resetLoadedImg();
		mListView.setAdapter(mAdapter);
		mListView.setOnLoadMoreListener(this);
		mListView.setOnScrollListener(new ThematicScrollListener(this));
		// The task sends pageIndex as the page to fetch and bumps it after each success, so a new
		// view starts again from page 0.
		pageIndex = 0;
		mListView.clickMoreBtn(pageIndex);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	int pageIndex=1;
	@Override
	public void OnLoadMore() {	
		excute();
	}		
	private void excute()
	{
		// Skips the call while a task is still running, so overlapping load-more events do not
		// start a second fetch.
		if (mGetdataTask == null) {
			mGetdataTask=new ThematicDetailTask(this);
			// executeOnExecutor exists from API 11, the level after GINGERBREAD_MR1; older devices
			// use the default execute.
			if (Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1) {
				mGetdataTask.executeOnExecutor(ThreadPool.getExecutor(),
						new Void[]{null});
			}else {
				mGetdataTask.execute();
			}
		}		
	}
	public void onClick(View v) {
		Banner ba = (Banner) v.getTag();
		// Categories 1 and 5 open PageGameDetail with the goods id, 3 PageBanner, 4 PageShow, 6
		// PageMyCoolHu with the user id and 8 PageFlowersList; other values open nothing.
		switch (ba.getCategory()) {
		case 1:
		case 5:
			Intent in = new Intent();
			in.putExtra("strGoodsID", ba.getGoodsId());
			in.setClass(this.getActivity(), PageGameDetail.class);
			startActivity(in);
			break;
		case 3:
			in = new Intent();
			in.putExtra("BANNER_GAME_CATEGORY", ba.getGameCategory());
			in.setClass(getActivity(), PageBanner.class);
			startActivity(in);
			break;
		case 4:
			Intent i = new Intent();
			i.putExtra("huodongpic", ba.getHuodong());
			i.setClass(getActivity(), PageShow.class);
			startActivity(i);
			break;
		case 6:
			Intent in2 = new Intent(getActivity(), PageMyCoolHu.class);
			in2.putExtra("USERID", ba.getUserID());
			startActivity(in2);
			break;
		case 8:
			Intent in4 = new Intent(getActivity(), PageFlowersList.class);
			startActivity(in4);
			break;
		default:
			break;
		}
		// Every category but 7 reports the banner id, including categories that opened nothing
		// above.
		if (ba.getCategory() != 7) {
			Intent intent = new Intent(getActivity(), ReportBannerClick.class);
			intent.putExtra("baID", ba.getBannerID());
			getActivity().startService(intent);
		}

	}
		
	private void resetLoadedImg() {
		ArrayList cList = new ArrayList();
		for(int i=0;i<12;i++){
			cList.add(i);
		}
		mAdapter.setCanLoadImgArray(cList);
	}
	public static Thematic newInstance(String hello) {
		Thematic f = new Thematic();
		Bundle args = new Bundle();
		args.putString(KEY, hello);
		f.setArguments(args);
		return f;
	}

}
