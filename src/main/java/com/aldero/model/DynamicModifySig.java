/*
 * Dynamic entry tagged with category 9 on construction that carries one signature string, null
 * until set.
 */
package com.aldero.model;

public class DynamicModifySig extends DynamicBasic
{

	private String strSignture = null;
	
	public DynamicModifySig()
	{
		super();
		setCategory(9);
	}

	public String getStrSignture()
	{
		return strSignture;
	}

	public void setStrSignture(String strSignture)
	{
		this.strSignture = strSignture;
	}
	

}
