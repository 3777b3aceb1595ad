/*
 * Dynamic entry for rating a game, tagged with category 3 on construction, carrying a text and a
 * float score.
 */
package com.aldero.model;

public class DynamicRateGame extends DynamicBasic
{
	public DynamicRateGame()
	{
		super();
		setCategory(3);
	}
	private static final long serialVersionUID = 1L;
	private String strContent = null;
	/**
	 * The score reads 5 until setCent is called.
	 */
	private float cent = (float) 5;
	public float getCent()
	{
		return cent;
	}
	public String getStrContent()
	{
		return strContent;
	}
	public void setCent(float cent)
	{
		this.cent = cent;
	}
	public void setStrContent(String strContent)
	{
		this.strContent = strContent;
	}
	
	

}
