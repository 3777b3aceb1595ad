/*
 * Shows game categories in a grid backed by CategoryManager's shared list, and fetches the list
 * when that list is empty. onResume calls loadData, which runs at most one GetDetailAsynTask at a
 * time, tracked in getDetailAsynTask; when done, the task hides the progress layout and refreshes
 * the adapter. The host activity must implement IOnSortGridClickListener, which is passed to the
 * grid for clicks.
 */
package com.aldero.fragment;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aldero.adapter.SortGridViewAdapter;
import com.aldero.list.SortGridView;
import com.aldero.listener.IOnSortGridClickListener;
import com.aldero.manager.CategoryManager;
import com.aldero.thread.ThreadPool;

/**
 * 这个类用于展示游戏分类
 * 
 */
public class SortPageFragment extends Fragment {
	private static final String TAG = "SortPageFragment";
	private static final String KEY = "KEY";
	private String keyRankSex = null;
	private String defaultKey = "HOT";

	// 下面的是保存的数据
	public static int category = 0;// 类型
	private SortGridView sortGridView = null;
	SortGridViewAdapter sortGridViewAdapter = null;
	private View view = null;
	private boolean isLoaded = false;
	private IOnSortGridClickListener onSortClickListener = null;
	Context oContext = null;
	private LinearLayout layout = null;// 进度条布局

	GetDetailAsynTask getDetailAsynTask = null;// 初始化异步类

	static public SortPageFragment newInstance(String s) {
		SortPageFragment f = new SortPageFragment();

		Bundle args = new Bundle();
		args.putString(KEY, s);
		f.setArguments(args);
		return f;
	}

	/**
	 * 加载数据 判断数据是否存在，如果数据不存在，则直接加载
	 */
	private void loadData() {
		// Only an empty store triggers a fetch, so once categories are loaded, later resumes do
		// not fetch again.
		if (CategoryManager.getIns().getlCategories().size() == 0) {
			excuteGetData();
		}
	}

	/**
	 * 利用异步操作获取分类列表
	 */
	private void excuteGetData() {
		// A non-null task means a fetch is still running; the task itself clears the field in
		// onPostExecute.
		if (getDetailAsynTask == null) {
			showProBar(true);
			getDetailAsynTask = new GetDetailAsynTask(SortPageFragment.this);
			// Above API 10 the task runs on the shared ThreadPool executor; older versions fall
			// back to execute().
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				getDetailAsynTask.executeOnExecutor(ThreadPool.getExecutor(),
						(Void) null);
			} else
				getDetailAsynTask.execute();
		}
	}

	/**
	 * 进行进度条的显示
	 * 
	 * @param bShow
	 */
	final void showProBar(boolean bShow) {
		// The progress layout and the grid are shown one at a time. Needs onCreateView to have
		// run, since both views are found there.
		layout.setVisibility(bShow ? View.VISIBLE : View.GONE);
		sortGridView.setVisibility(!bShow ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		oContext = activity;
		try {
			onSortClickListener = (IOnSortGridClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnListClickListener");

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fragment传递过来的值
		Bundle args = getArguments();
		keyRankSex = args != null ? args.getString(KEY) : defaultKey;
		isLoaded = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.view_sort, container, false);

		sortGridView = (SortGridView) view.findViewById(R.id.sortGridView);
		// The adapter receives the manager's own list, so categories the task adds appear once
		// refreshData is called.
		sortGridViewAdapter = new SortGridViewAdapter(getActivity(),
				CategoryManager.getIns().getlCategories());
		sortGridView.setAdapter(sortGridViewAdapter);
		sortGridView.setSortListener(onSortClickListener);
		layout = (LinearLayout) view.findViewById(R.id.layPro);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (sortGridViewAdapter != null) {
			sortGridViewAdapter.recycleBitmap();
		}
		// Clearing the field makes a still-running task's onPostExecute skip its UI updates.
		getDetailAsynTask = null;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		loadData();// 主要用于数据的加载
	}

}
