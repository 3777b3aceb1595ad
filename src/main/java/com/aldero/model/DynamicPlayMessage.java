/*
 * Feed item that carries the Game it refers to, which stays null until setGame is called.
 */
package com.aldero.model;

/**
 * Feed item "played a game"; its category is fixed at PLAYGAME (1) when it is built.
 */
public class DynamicPlayMessage extends DynamicBasic {
	private static final long serialVersionUID = 1L;
	private Game game = null;

	public DynamicPlayMessage() {
		super();
		this.setCategory(PLAYGAME);
	}

	public Game getGame() {
		return game;
	}

	public void setGame(Game game) {
		this.game = game;
	}
}
