/*
 * Grid of categories that forwards the tapped Category, via SortItemClickListener, to the listener
 * registered with setSortListener; only the AttributeSet constructor wires up taps.
 */
package com.aldero.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.GridView;

import com.aldero.listener.IOnSortGridClickListener;

public class SortGridView extends GridView{
	IOnSortGridClickListener oClickListener = null;
	private AdapterView.OnItemClickListener shotClickLis = new SortItemClickListener(this);
	public SortGridView(Context context)
	{
		super(context);
	}

	public SortGridView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.setOnItemClickListener(shotClickLis);
	}
	/**
	 * Passing null turns forwarding off, since the click handler checks for null before calling.
	 */
	public void setSortListener(IOnSortGridClickListener mini)
	{
		oClickListener = mini;
	}
}
