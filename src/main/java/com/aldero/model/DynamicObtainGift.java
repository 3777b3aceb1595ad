/*
 * Dynamic entry for obtaining a gift, tagged with category 10 on construction, that pairs a Game
 * with a gift name string.
 */
package com.aldero.model;

/**
 * 获取礼包
 * 
 */
public class DynamicObtainGift extends DynamicBasic
{
	private Game game = null;
	private String giftNameString = null;

	public DynamicObtainGift()
	{
		super();
		setCategory(10);
	}

	public Game getGame()
	{
		return game;
	}

	public String getGiftNameString()
	{
		return giftNameString;
	}

	public void setGame(Game game)
	{
		this.game = game;
	}

	/**
	 * Writes the same field as setGiftNameString, so whichever of the two is called last wins.
	 */
	public void setGiftName(String giftName)
	{
		this.giftNameString = giftName;
	}

	public void setGiftNameString(String giftNameString)
	{
		this.giftNameString = giftNameString;
	}

}
