/*
 * Dynamic entry tagged with category 6 on construction that stores a new icon URL.
 */
package com.aldero.model;

import com.aldero.util.Tool;

public class DynamicUploadIcon extends DynamicBasic
{
	public DynamicUploadIcon()
	{
		super();
		setCategory(6);
	}
	private String newIconUrl = null;

	public String getNewIconUrl()
	{
		// The URL is stored raw, and each read passes it through Tool.getStandarUri, so the getter
		// may not return the string that was set.
		return Tool.getStandarUri(newIconUrl);
	}

	public void setNewIconUrl(String newIconUrl)
	{
		this.newIconUrl = newIconUrl;
	}
	
	

}
