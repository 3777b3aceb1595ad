/*
 * Feed item preset to the DFOLLOWING category code at construction.
 */
package com.aldero.model;

public class DynamicFollowing extends DynamicBasic {

	public DynamicFollowing() {
		super();
		this.setCategory(DFOLLOWING);//关注的动态
	}

}
