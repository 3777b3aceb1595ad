/*
 * Dynamic entry with no fields of its own, tagged with category 8 when it is constructed.
 */
package com.aldero.model;

public class DynamicModifyPro extends DynamicBasic
{

	public DynamicModifyPro()
	{
		super();
		setCategory(8);
	}
	private static final long serialVersionUID = 1L;

}
