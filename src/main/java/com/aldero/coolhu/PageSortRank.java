/*
 * Shows a ranked game list for one category read from the launching intent's "strLabel" and
 * "category" extras. The title shows the label, the back button finishes, and a SortRankBasicList
 * binds the refresh view and list inside sort_rank_list_root_new, then loads the category with the
 * "HOT" key.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aldero.basic.SortRankBasicList;
import com.aldero.listener.IOnGameClicListener;
import com.aldero.model.Category;

/**
 * @desc 游戏排行
 * */
public class PageSortRank extends BasicFragmentActivity {

	private TextView tv_title;
	private Button btn_back;
	private String keyRankSex = "HOT";
	private SortRankBasicList sortBasicList = null;
	private Category category = null;
	private IOnGameClicListener onClickListener = null;
	private View view = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sort_rank);
		// The assignment compiles only because BasicFragmentActivity implements
		// IOnGameClicListener, so the activity itself becomes the game item listener.
		onClickListener = this;
		Bundle bundle = this.getIntent().getExtras();
		// Category is built only from extras, yet it is read below, so the activity must be
		// started with them.
		if (bundle != null){
			category = new Category();
			category.setStrLabel(bundle.getString("strLabel"));
			category.setID(bundle.getInt("category"));
		}
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		btn_back = (Button) this.findViewById(R.id.btn_back);
		
		
		// 返回
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_title.setText(category.getStrLabel());
		if (sortBasicList == null){
			sortBasicList = new SortRankBasicList();
		}
		view = this.findViewById(R.id.sort_rank_list_root_new);
		sortBasicList.initListView(this, view,
				R.id.rl_sortgamelist_refresh, R.id.lv_sortgamelist,"MOSTHOT", keyRankSex, category.getCategory());
		sortBasicList.setOnGameItemListener(onClickListener);
		if (sortBasicList != null) {
			sortBasicList.refleshListView(category.getCategory(), keyRankSex);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


}
