/*
 * Callback that passes the tapped category out of the sort grid.
 */
package com.aldero.listener;

import com.aldero.model.Category;

public interface IOnSortGridClickListener {
	/**
	 * Called with the category tapped in the sort grid.
	 */
	public void onListClick(Category category);
}
