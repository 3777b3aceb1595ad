package com.aldero.model;

/**
 * Counts for one search keyword. keyWord stays null and both counts stay 0 until set, so a zero
 * count cannot tell no hits from not filled in.
 */
public class SearchResult {
	
	private String keyWord = null;
	private int userNums = 0;
	private int gameNums = 0;
	
	
	/**
	 * @return the gameNums
	 */
	public int getGameNums() {
		return gameNums;
	}
	/**
	 * @return the keyWord
	 */
	public String getKeyWord() {
		return keyWord;
	}
	/**
	 * @return the userNums
	 */
	public int getUserNums() {
		return userNums;
	}
	/**
	 * @param gameNums the gameNums to set
	 */
	public void setGameNums(int gameNums) {
		this.gameNums = gameNums;
	}
	/**
	 * @param keyWord the keyWord to set
	 */
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
	/**
	 * @param userNums the userNums to set
	 */
	public void setUserNums(int userNums) {
		this.userNums = userNums;
	}
	
}
