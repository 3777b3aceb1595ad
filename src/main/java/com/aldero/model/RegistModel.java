package com.aldero.model;

/**
 * Registration form values. Each field starts as an empty string, so getters return "" rather than
 * null unless a setter stores null.
 */
public class RegistModel {
	
	private String strPhoneNumber = "";
	private String strName = "";
	private String strPassword = "";
	
	/**
	 * @return the strName
	 */
	public String getStrName() {
		return strName;
	}
	/**
	 * @return the strPassword
	 */
	public String getStrPassword() {
		return strPassword;
	}
	/**
	 * @return the strPhoneNumber
	 */
	public String getStrPhoneNumber() {
		return strPhoneNumber;
	}
	/**
	 * @param strName the strName to set
	 */
	public void setStrName(String strName) {
		this.strName = strName;
	}
	/**
	 * @param strPassword the strPassword to set
	 */
	public void setStrPassword(String strPassword) {
		this.strPassword = strPassword;
	}
	/**
	 * @param strPhoneNumber the strPhoneNumber to set
	 */
	public void setStrPhoneNumber(String strPhoneNumber) {
		this.strPhoneNumber = strPhoneNumber;
	}
	
}
