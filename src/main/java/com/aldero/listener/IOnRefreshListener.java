/*
 * Callback for a list's pull-to-refresh gesture and its first-page reload.
 */
package com.aldero.listener;

public interface IOnRefreshListener {
	/**
	 * Called when the list is pulled down and released to reload its first page.
	 */
	public void OnRefresh();
}
