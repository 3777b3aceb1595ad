/*
 * Hosts a PlayingFragment for the signed-in user in R.id.playing_fragment, passing that container
 * and the key PLAYINGGAME to the base class. The fragment is added only when savedInstanceState is
 * null, because after recreation the FragmentManager restores it by itself and adding it again
 * would stack a second copy.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.aldero.fragment.PlayingFragment;
import com.aldero.model.LocalUser;

/**
 * 我在玩：承载PlayingFragment，本页即其所需的IOnGameClicListener
 */
public class PagePlaying extends BasicFragmentActivity {

	private FragmentManager fragmentManager = null;
	private FragmentTransaction fragmentTransaction = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_playing);
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		super.setLayoutID(R.id.playing_fragment, "PLAYINGGAME");
		if (savedInstanceState == null) {
			fragmentTransaction.add(R.id.playing_fragment,
					PlayingFragment.newInstance(LocalUser.getIns().getUserMyself()));
			fragmentTransaction.commit();
		}
	}

}
