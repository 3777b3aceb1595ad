/*
 * Shows one ranking list whose category code arrives as a string argument set by newInstance.
 * onCreate reads the code. onCreateView inflates page_list and passes the list view, the games
 * stored under "MOSTNEW" for that code and the code as a number to RankBasicList.
 */
package com.aldero.fragment;

import com.dradelin.koohoo.R;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldero.basic.RankBasicList;
import com.aldero.manager.GameManager;

/**
 * 排行榜列表页（月榜"30002"、热门"30004"），与BannerFragment相同但没有首页大图
 */
public class RankSortFragment extends Fragment {
	private View view = null;
	private static final String KEY = "KEY";
	private String key;
	private String defaultHello = "default value";
	private RankBasicList basicList = null;

	public static RankSortFragment newInstance(final String index) {
		RankSortFragment f = new RankSortFragment();
		Bundle b = new Bundle();
		b.putString(KEY, index);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// key must be numeric, because onCreateView parses it with Integer.valueOf, which throws
		// NumberFormatException for anything else.
		key = bundle != null ? bundle.getString(KEY) : defaultHello;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.page_list, container, false);

		// 设置列表数据
		if (null == basicList) {
			basicList = new RankBasicList();
		}

		// 按排行榜类别加载游戏列表
		basicList.initListView(
				getActivity(),
				view,
				R.id.lv_main,
				GameManager.getIns().getGameList("MOSTNEW", key),
				Integer.valueOf(key), 1);

		return view;
	}

}
