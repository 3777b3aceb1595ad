/*
 * Callback that lets a list switch its page's loading indicator on or off.
 */
package com.aldero.listener;

public interface IOnShowProgressListener {
	/**
	 * Asks the page to show (true) or hide (false) its progress view.
	 */
	public void onShowProgress(boolean isShow);
}
