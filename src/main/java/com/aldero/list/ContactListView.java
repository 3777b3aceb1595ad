/*
 * Contact list with the shared pull-to-refresh and load-more behaviour; item taps go to the item
 * listener.
 */
package com.aldero.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.aldero.listener.IOnMyItemListener;

public class ContactListView extends BasicListView {
	public ContactListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	void dealPress(IOnMyItemListener mItemListener, View convertView, int position, long id) {
		if (mItemListener != null) {
			// Subtracts 1 for the refresh header row, so a tap on position 1 reports 0.
			mItemListener.onPress(position - 1);
		}
	}
}
