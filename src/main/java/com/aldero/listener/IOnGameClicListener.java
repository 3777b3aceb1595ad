/*
 * Callback for a tap on a game row, passing that row's game.
 */
package com.aldero.listener;

import com.aldero.model.Game;

public interface IOnGameClicListener {
	/**
	 * Receives the clicked position together with the game shown there.
	 */
	public void onClickGame(int position, Game game);
}
