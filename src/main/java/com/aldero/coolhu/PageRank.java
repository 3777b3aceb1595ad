/*
 * Hosts the ranking screen by placing one RankMainFragment, created with "HOT", into the
 * vp_rank_type container.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.aldero.fragment.RankMainFragment;

public class PageRank extends BasicFragmentActivity {

	private FragmentManager fragmentManager = null;
	private FragmentTransaction fragmentTransaction = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_rank);
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		super.setLayoutID(R.id.vp_rank_type, "MOSTNEW");
		// After a recreation the FragmentManager restores the fragment it already held, so adding
		// it again would put a second copy in the container; in that case an empty transaction is
		// committed.
		if (savedInstanceState == null)
			fragmentTransaction.add(R.id.vp_rank_type,
					RankMainFragment.newInstance("HOT"));
		fragmentTransaction.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
