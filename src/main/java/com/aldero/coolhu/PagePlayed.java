/*
 * Lists the games a user has played, with a radio group that switches between all of them and only
 * those whose lord ID equals the user's ID. The user comes from the USERID extra through
 * UserManager. RankBasicList builds the list from getHavePlayedGames(). The filter reads back
 * basicList.gameList, pushes either that list or a filtered copy into the list's adapter, and sets
 * LORD_LIST_SELECT to match.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aldero.basic.RankBasicList;
import com.aldero.manager.UserManager;
import com.aldero.model.Game;
import com.aldero.model.User;

import java.util.ArrayList;

public class PagePlayed extends IdianStoreBasicActivity {

	private Button btn_back;
	private TextView tv_title;
	private RadioGroup rb_main;

	RankBasicList basicList = null;
	User user = null;
	private String id = null;

	private View view = null;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("USERID", id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_played);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String id = bundle.getString("USERID");
			user = UserManager.getIns().getUser(id);
		}

		if (basicList == null) {
			basicList = new RankBasicList();
		}

		view = findViewById(R.id.ll_page);
		tv_title = (TextView) findViewById(R.id.tv_title);

		tv_title.setText(user.getName() + " 玩过的游戏");

		btn_back = (Button) findViewById(R.id.btn_back);
		rb_main = (RadioGroup) findViewById(R.id.rg_play_type);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		basicList.setUser(user);
		basicList.initListView(PagePlayed.this, view, R.id.bn_like_details,
				user.getHavePlayedGames(), 0, 4);

		// The default choice is checked before the listener is attached, so this first selection
		// does not trigger a refresh.
		rb_main.check(R.id.rd_played_all);
		rb_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rd_played_all) {
					// Going back to all puts the full gameList into the adapter again.
					basicList.LORD_LIST_SELECT = false;
					basicList.mAdapter.setDataList(basicList.gameList);
					basicList.mAdapter.refreshData(basicList.gameList);
				} else if (checkedId == R.id.rd_played_lord) {
					// A new list is built on each switch, so gameList itself is never filtered in
					// place.
					ArrayList<Game> temp = new ArrayList<Game>();
					Game game;
					for (int i = 0; i < basicList.gameList.size(); i++) {
						game = (Game) basicList.gameList.get(i);

						// A user with an empty ID gets no matches, so the lord tab shows an empty
						// list.
						if (!user.getId().equals("")) {
							if (user.getId().equals(game.getLordID())) {
								temp.add(game);
							}
						}
					}
					basicList.LORD_LIST_SELECT = true;
					basicList.mAdapter.setDataList(temp);
					basicList.mAdapter.refreshData(temp);
				}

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
}
