/*
 * Public-field record of a province's display name and its integer code.
 */
package com.aldero.flow.bean;

public class ProvinceBean {
	public String provinceName = null;
	public int provinceCode = 0;
}
