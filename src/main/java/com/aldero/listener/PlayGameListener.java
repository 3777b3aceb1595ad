/*
 * Callback pair marking when a played game starts and when it is closed.
 */
package com.aldero.listener;

import android.content.Intent;

public interface PlayGameListener {
	/**
	 * Called when a game has been started, with the Intent that reported it.
	 */
	public void onPlayGame(Intent intent);

	/**
	 * Called when the played game is closed.
	 */
	public void onCloase();
}
