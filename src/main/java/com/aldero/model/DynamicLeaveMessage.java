/*
 * Holds the data of a user leave message as a dynamic entry. The constructor tags it with category
 * 2 through the inherited setter, and plain accessors carry an id, title, content and picture URL,
 * each null until set.
 */
package com.aldero.model;

/**
 * User leave message.
 */
public class DynamicLeaveMessage extends DynamicBasic
{
	private static final long serialVersionUID = 1L;

	public DynamicLeaveMessage()
	{
		super();
		setCategory(2);
	}
	
	private String strId = null;
	private String strContent = null;
	private String strTitle = null;
	private String picUrl = null;
	
	public String getPicUrl()
	{
		return picUrl;
	}
	public String getStrContent()
	{
		return strContent;
	}
	public String getStrId()
	{
		return strId;
	}
	public String getStrTitle()
	{
		return strTitle;
	}
	public void setPicUrl(String picUrl)
	{
		this.picUrl = picUrl;
	}
	public void setStrContent(String strContent)
	{
		this.strContent = strContent;
	}
	public void setStrId(String strId)
	{
		this.strId = strId;
	}
	public void setStrTitle(String strTitle)
	{
		this.strTitle = strTitle;
	}
	
	
}
