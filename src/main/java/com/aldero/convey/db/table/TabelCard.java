/*
 * Column and table name strings for card records, kept as constants so queries refer to them by
 * name. The first group names one table per carrier or card type, the second holds column keys,
 * and the last three are keys for data-traffic amounts (total, used, left).
 */
package com.aldero.convey.db.table;

public class TabelCard {
	
	public static final String TABLE_MZONE = "t_mzone";
	public static final String TABLE_GSM = "t_gsm";
	public static final String TABLE_TELECOM = "t_telecom";
	public static final String TABLE_UNICOM_TWO="t_unicom_two";
	public static final String TABLE_UNICOM_THREE="t_unicom_three";
	public static final String TABLE_EASYOWN="t_easyown";
	
	public static final String CITY_CODE = "cityCode";
	public static final String NUMBER = "number";		  //号码属地
	public static final String INSTRUCTIONS = "instructions"; //描述
	public static final String IS_DEFAULT = "isDefault" ;	  //默认卡
	
	/*流量属性信息*/
	public static final String KEY_TOTAL = "total";
	public static final String KEY_USED = "used";
	public static final String KEY_LEFT = "left";
	
}
