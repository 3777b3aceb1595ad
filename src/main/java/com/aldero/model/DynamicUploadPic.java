/*
 * Dynamic entry tagged with category 7 on construction that stores a new picture URL.
 */
package com.aldero.model;

import com.aldero.util.Tool;

public class DynamicUploadPic extends DynamicBasic
{
	public DynamicUploadPic()
	{
		super();
		setCategory(7);
	}
	
	private String strNewPic = null;

	public String getStrNewPic()
	{
		// The value is stored raw, and each read passes it through Tool.getStandarUri, so the
		// getter may not return the string that was set.
		return Tool.getStandarUri(strNewPic);
	}

	public void setStrNewPic(String strNewPic)
	{
		this.strNewPic = strNewPic;
	}
	
	

}
