/*
 * Dynamic entry with no fields of its own, tagged with category 5 when it is constructed.
 */
package com.aldero.model;

public class DynamicSendFlower extends DynamicBasic
{

	public DynamicSendFlower()
	{
		super();
		setCategory(5);
	}
	private static final long serialVersionUID = 1L;

}
