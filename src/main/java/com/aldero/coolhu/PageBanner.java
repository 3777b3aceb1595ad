/*
 * Shows a titled list of games for one banner category. onCreate takes the title from the
 * "page_banner_title" extra and falls back to a fixed default when it is empty or absent. It reads
 * the category from "BANNER_GAME_CATEGORY" and gives RankBasicList a fresh list and that category
 * to fill the list view inside R.id.tv_list. The back button finishes the activity.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aldero.basic.RankBasicList;

import java.util.ArrayList;

public class PageBanner extends Activity {

	private Button btn_back;
	private TextView tv_title;
	private String mTitle;
	
	private View view = null;
	
	private RankBasicList basicList = null;
	/**
	 * Static, so every instance of this activity shares one list; onCreate empties it and replaces
	 * it each time.
	 */
	private static ArrayList lGames = null; 
	private int gameCategory = 0;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_new);
        
        //设置title
        mTitle = getIntent().getStringExtra("page_banner_title");
        tv_title = (TextView)findViewById(R.id.rank_title);
        btn_back = (Button)findViewById(R.id.rank_back);
        if (!TextUtils.isEmpty(mTitle)) {
			tv_title.setText(mTitle);
		}else{
			tv_title.setText("游戏列表");
		} 

        // A list left by an earlier instance is cleared before the new one is made, so the new
        // screen starts with no entries.
        if(null != lGames){
        	lGames.clear();
        	lGames = null;
        }
        lGames = new ArrayList();
        Bundle extras = getIntent().getExtras();
		if (null != extras) {
			// getInt returns 0 for a missing key, so the category stays 0 in that case as well.
			gameCategory = extras.getInt("BANNER_GAME_CATEGORY");
		}
        basicList = new RankBasicList();
        view = findViewById(R.id.tv_list);
        basicList.initListView(this, view, R.id.lv_items_common,
    			lGames, gameCategory, 6);
        
        //返回按钮的点击事件处理
        btn_back.setOnClickListener(new View.OnClickListener(){
@Override
public void onClick(View v) {
	PageBanner.this.finish(); 	
}
        	
        });
    }
    
    @Override
    public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the category goes into the bundle; onCreate reads the category from the intent
		// extras, not from savedInstanceState.
		outState.putInt("BANNER_GAME_CATEGORY", gameCategory);
	}

	
}
