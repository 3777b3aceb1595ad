package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.aldero.fragment.LBSFragment;

/**
 * 好友动态：承载LBSFragment，本页即其所需的IOnPersonPageClicListener
 */
public class PageDynamic extends BasicFragmentActivity {

	private FragmentManager fragmentManager = null;
	private FragmentTransaction fragmentTransaction = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_dynamic);
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		super.setLayoutID(R.id.dynamic_fragment, "NETGAME");
		fragmentTransaction.add(R.id.dynamic_fragment,
				LBSFragment.newInstance("HOT"));
		fragmentTransaction.commit();
	}

}
