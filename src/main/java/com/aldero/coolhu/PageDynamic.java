/*
 * Hosts one LBSFragment in R.id.dynamic_fragment and refreshes its nested DynamicFragments when
 * the detail or comment page reports a change. On recreation the fragment restored by the manager
 * is reused instead of adding a second one, and the transaction is committed either way.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.aldero.fragment.DynamicFragment;
import com.aldero.fragment.LBSFragment;

/**
 * 好友动态：承载LBSFragment，本页即其所需的IOnPersonPageClicListener
 */
public class PageDynamic extends BasicFragmentActivity {

	private FragmentManager fragmentManager = null;
	private FragmentTransaction fragmentTransaction = null;
	private LBSFragment lbsFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_dynamic);
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		super.setLayoutID(R.id.dynamic_fragment, "NETGAME");
		// Without this check, recreating the activity would add a new LBSFragment on top of the
		// one the manager restored.
		Fragment restored = fragmentManager.findFragmentById(R.id.dynamic_fragment);
		if (restored instanceof LBSFragment) {
			lbsFragment = (LBSFragment) restored;
		} else {
			lbsFragment = LBSFragment.newInstance("HOT");
			fragmentTransaction.add(R.id.dynamic_fragment, lbsFragment);
		}
		fragmentTransaction.commit();
	}

	/**
	 * 动态详情页和评论页（请求码31）有改动（回复、删除）时，重新加载已显示的动态列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 31 && resultCode == RESULT_OK) {
			// The DynamicFragments are children of LBSFragment, not of this activity's manager;
			// only those whose view exists are refreshed, since the others show nothing to reload.
			for (Fragment f : lbsFragment.getChildFragmentManager().getFragments()) {
				if (f instanceof DynamicFragment && f.getView() != null) {
					((DynamicFragment) f).OnRefresh();
				}
			}
		}
	}

}
