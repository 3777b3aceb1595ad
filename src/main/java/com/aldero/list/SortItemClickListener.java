/*
 * Tap handler for SortGridView: it casts the adapter item at the tapped position to Category and
 * hands it to the grid's listener when one is set.
 */
package com.aldero.list;

import android.view.View;
import android.widget.AdapterView;

import com.aldero.model.Category;

class SortItemClickListener implements AdapterView.OnItemClickListener
{
	final SortGridView gridView;
	SortItemClickListener(SortGridView sortgridview)
	{
		super();
		this.gridView=sortgridview;
	}
	public void onItemClick(AdapterView adapterview,View pview ,int position,long id)
	{
		Category category=(Category)gridView.getAdapter().getItem(position);
		if (gridView.oClickListener != null)
			gridView.oClickListener.onListClick(category);
	}
}
