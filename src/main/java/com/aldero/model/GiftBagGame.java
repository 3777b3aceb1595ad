/*
 * Compares entries only by gameID, so lists can skip duplicates; the name, icon and gift list play
 * no part in equality.
 */
package com.aldero.model;

import java.util.ArrayList;

/**
 * A game with its gift packages (gamespreeList). Two entries are the same game when their
 * gameID matches.
 */
public class GiftBagGame extends BaseObject {
	private static final long serialVersionUID = 1L;
	public String gameID;
	public String gameIconUrl;
	public String gameName;
	public ArrayList<FisherGift> giftbagsList;

	@Override
	public boolean equals(Object o) {
		if (o instanceof GiftBagGame) {
			// A null gameID is equal to nothing, not even to the same object.
			return gameID != null && gameID.equals(((GiftBagGame) o).gameID);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Matches equals, since equal entries share a gameID and so a hash.
		return gameID == null ? 0 : gameID.hashCode();
	}

	@Override
	public String toString() {
		return "GiftBagGame [gameID=" + gameID + ", gameName=" + gameName + ", gameIconUrl="
				+ gameIconUrl + "]";
	}
}
