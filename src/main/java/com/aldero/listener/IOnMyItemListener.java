/*
 * Callback that reports which list row the user tapped.
 */
package com.aldero.listener;

public interface IOnMyItemListener {
	/**
	 * Called with the position of the tapped row, header row not counted.
	 */
	public void onPress(int position);
}
