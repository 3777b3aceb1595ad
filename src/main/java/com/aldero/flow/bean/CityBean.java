/*
 * Public-field record of a city's display name, its code and its province's code.
 */
package com.aldero.flow.bean;

public class CityBean {
	public String cityName = null;
	public int cityCode = 0;
	public int provinceCode = 0;
}
