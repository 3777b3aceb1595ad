/*
 * Public-field record keyed by city code, with number, key strings, instructions and a default
 * flag.
 */
package com.aldero.flow.bean;

public class SmsBean {
	public int cityCode = 0;
	public int number = 0;
	public String keyLeft = null;
	public String keyUsed = null;
	public String keyTotal = null;
	public String instructions = null;
	public int isDefault = 0;
	
}
