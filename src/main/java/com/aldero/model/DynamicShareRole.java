/*
 * Dynamic entry tagged with category 4 on construction that carries a Game plus two separate
 * strings, its own content and the shared content, each null until set.
 */
package com.aldero.model;

public class DynamicShareRole extends DynamicBasic
{
	public DynamicShareRole()
	{
		super();
		setCategory(4);
	}
	private String strContent = null;
	private String shareContent = null;
	
	private Game game = null;
	
	public Game getGame()
	{
		return game;
	}
	public String getShareContent()
	{
		return shareContent;
	}
	public String getStrContent()
	{
		return strContent;
	}
	public void setGame(Game game)
	{
		this.game = game;
	}
	public void setShareContent(String shareContent)
	{
		this.shareContent = shareContent;
	}
	public void setStrContent(String strContent)
	{
		this.strContent = strContent;
	}
	
	

}
