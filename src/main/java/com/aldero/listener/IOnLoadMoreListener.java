/*
 * Callback by which a paged list requests its following page.
 */
package com.aldero.listener;

public interface IOnLoadMoreListener {
	/**
	 * Called when the list asks for its next page ("more" footer).
	 */
	public void OnLoadMore();
}
