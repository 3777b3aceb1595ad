/*
 * General-purpose list built on the shared pull-to-refresh and load-more list; item taps are
 * forwarded to the item listener.
 */
package com.aldero.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.aldero.listener.IOnMyItemListener;
import com.aldero.model.User;

public class CustomListView extends BasicListView {

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHomeUser(User u) {

	}

	@Override
	void dealPress(IOnMyItemListener mItemListener, View convertView, int position, long id) {
		if (mItemListener != null) {
			// Position 0 is the refresh header, so the data index is the position minus 1: a tap
			// on position 3 reports 2.
			mItemListener.onPress(position - 1);
		}
	}

}
