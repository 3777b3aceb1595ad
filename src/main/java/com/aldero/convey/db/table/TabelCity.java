/*
 * Table and column name strings for city records, keyed by province and city code.
 */
package com.aldero.convey.db.table;

public class TabelCity {
	
	public static final String TABLE_NAME = "t_city";
	public static final String PROVINCE_CODE = "provinceCode";
	public static final String CITY_CODE = "cityCode";
	public static final String CITY_NAME = "cityName";
	
}
