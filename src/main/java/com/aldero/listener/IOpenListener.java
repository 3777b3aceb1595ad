/*
 * Callback carrying the player's choice from the game update dialog.
 */
package com.aldero.listener;

import com.aldero.model.Game;

public interface IOpenListener {
	/**
	 * Answer of the update dialog: code 1 = update the game, 0 = run it as it is.
	 */
	public void feedBack(int code, Game game);
}
