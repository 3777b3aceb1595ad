/*
 * Public-field record for one game listing; its icon URL is normalised through Tool.getStandarUri
 * on read and its player count is shortened into display text.
 */
package com.aldero.model;

import com.aldero.util.Tool;
import com.aldero.viewholder.VieLordHolder;

import java.util.ArrayList;

public class LordGame extends BaseObject {
	private static final long serialVersionUID = 1L;
	public String gameID;
	public String gameName;
	public String gameIconUrl;
	public String gameVersion;
	public int gameScore;
	public double gameSize;
	public String gameSlogan;
	public String gameType;
	public String gameFlow;
	public int gamePlayers;
	public ArrayList userList;
	public VieLordHolder holder;

	@Override
	public boolean equals(Object o) {
		return false;
	}


	public String getGameIconUrl() {
		return Tool.getStandarUri(gameIconUrl);
	}


	/**
	 * Counts above 10000 become whole ten-thousands with 万 and counts above 1000 whole thousands
	 * with 千, integer division dropping the rest: 25000 gives 2万, exactly 10000 gives 10千, and
	 * 1000 stays 1000.
	 */
	public String getGamePlayers() {

		if (gamePlayers > 10000) {
			return (gamePlayers / 10000) + "万";
		} else if (gamePlayers > 1000) {
			return (gamePlayers / 1000) + "千";
		} else {
			return String.valueOf(gamePlayers);
		}
	}

	@Override
	public int hashCode() {
		return 0;
	}

	public void setGamePlayers(int gamePlayers) {
		this.gamePlayers = gamePlayers;
	}

	@Override
	public String toString() {
		return "LordGame [gameID=" + gameID + ", gameName=" + gameName
				+ ", gameIconUrl=" + gameIconUrl + ", gameSize=" + gameSize
				+ ", gameScore=" + gameScore + ", gamePlayers=" + gamePlayers
				+ ", gameSlogan=" + gameSlogan + ", gameType=" + gameType
				+ ", userList=" + userList + "]";
	}
}
