/*
 * Checked exception carrying a server error message and, when given, a status code; every status
 * branch stores the detail message as the status message.
 */
package com.aldero.exception;

public class AlderoServerException extends Exception{

	private static final long serialVersionUID = -4801689102255343596L;
	
	private int mStatusCode;
	private String mStatusMessage;
	
	/**
	 * Leaves the status code at 0 and the status message null.
	 */
	public AlderoServerException(String detailMessage) {
		super(detailMessage);
	}

	public AlderoServerException(String detailMessage,int statusCode) {
		super(detailMessage);
		mStatusCode = statusCode;
		handleStatusCode();
	}
	
	
	private void handleStatusCode() {
		switch (mStatusCode) {
		case 400:
		case 401:
		case 302:
		case 404:
			mStatusMessage = super.getMessage();
			break;
		case 500:
			mStatusMessage = super.getMessage();
			break;
		default:
			mStatusMessage = super.getMessage();
			break;
		}
	}

	public int getStatusCode() {
		return mStatusCode;
	}
	
	
	
	public String getStatusMessage() {
		return mStatusMessage;
	}
	
}
