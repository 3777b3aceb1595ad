/*
 * Sends clicks on the fragment's entry view to createDialog, which routes logged-out users to
 * login.
 */
package com.aldero.fragment;

import android.view.View;

class RukouClickListener implements View.OnClickListener {

	final PlayingFragment owner;

	RukouClickListener(PlayingFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onClick(View view) {
		owner.createDialog();
	}
}
