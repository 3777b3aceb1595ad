/*
 * Each row is the stock simple_list_item_1 TextView, filled with the String at its position.
 */
package com.aldero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Text rows of a popup menu; the ListView's OnItemClickListener acts on the chosen row.
 */
public class PopupAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Must hold Strings; getView casts each item, so any other type throws.
	 */
	private ArrayList mItems;

	public PopupAdapter(Context context, ArrayList items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against parent without attaching gives the row the list's layout params;
			// the root of this layout is the TextView that the cast below needs.
			convertView = LayoutInflater.from(mContext).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText((String) mItems.get(position));
		return convertView;
	}
}
