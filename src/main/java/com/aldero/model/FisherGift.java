/*
 * Plain data holder for a fishing gift. It has five string fields, for the name, content, ads
 * text, password and id, each null until its setter runs and read back through a matching getter.
 */
package com.aldero.model;

/**
 * 钓鱼的礼包
 * 
 * 
 */
public class FisherGift extends BaseObject
{
	private static final long serialVersionUID = 1L;

	@Override
	public boolean equals(Object o)
	{
		return false;
	}

	public String getStrAds()
	{
		return strAds;
	}

	public String getStrContent()
	{
		return strContent;
	}

	public String getStrGiftName()
	{
		return strGiftName;
	}

	public String getStrGiftPassWord()
	{
		return strGiftPassWord;
	}

	public String getStrID()
	{
		return strID;
	}

	@Override
	public int hashCode()
	{
		return 0;
	}

	public void setStrAds(String strAds)
	{
		this.strAds = strAds;
	}

	public void setStrContent(String strContent)
	{
		this.strContent = strContent;
	}

	public void setStrGiftName(String strGiftName)
	{
		this.strGiftName = strGiftName;
	}

	public void setStrGiftPassWord(String strGiftPassWord)
	{
		this.strGiftPassWord = strGiftPassWord;
	}

	public void setStrID(String strID)
	{
		this.strID = strID;
	}

	@Override
	public String toString()
	{
		return null;
	}

	/**
	 * The fields are declared after the methods. Java allows this, and each field still starts as
	 * null before any setter is called.
	 */
	private String strGiftName = null;
	private String strContent = null;
	private String strAds = null;
	private String strGiftPassWord = null;
	private String strID = null;
}
