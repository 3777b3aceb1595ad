/*
 * Hosts a SortPageFragment created with "HOT" in the sort_fragment container, and registers that
 * container with the base activity under "MOSTHOT".
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.aldero.fragment.SortPageFragment;

public class PageSort extends BasicFragmentActivity {
	private FragmentManager fragmentManager = null;
	private FragmentTransaction fragmentTransaction = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort);
		super.setLayoutID(R.id.sort_fragment, "MOSTHOT");
		fragmentManager = this.getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// After a restore the fragment manager re-adds the saved fragment itself, so adding again
		// would stack a duplicate; commit still runs on the then-empty transaction.
		if (savedInstanceState == null)
			fragmentTransaction.add(R.id.sort_fragment, SortPageFragment.newInstance("HOT"));
		fragmentTransaction.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


}
