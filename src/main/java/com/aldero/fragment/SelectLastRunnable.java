/*
 * Scrolls the owner's grid to a stored position; onResume posts it with the last game's index.
 */
package com.aldero.fragment;

class SelectLastRunnable implements Runnable {
	private final int temp;
	final PlayingFragment owner;

	SelectLastRunnable(PlayingFragment fragment, int position) {
		this.owner = fragment;
		this.temp = position;
	}

	@Override
	public void run() {
		owner.mGridView.setSelection(temp);
	}
}
