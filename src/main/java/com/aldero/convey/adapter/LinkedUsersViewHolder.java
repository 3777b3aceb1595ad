/*
 * Caches a linked-user row's views. clear empties the icon, name and checkbox so a recycled row
 * shows nothing stale.
 */
package com.aldero.convey.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class LinkedUsersViewHolder {
	ImageView ivIcon;
	TextView tvName;
	CheckBox cbSelect;

	public void clear() {
		ivIcon.setImageDrawable(null);
		tvName.setText("");
		cbSelect.setChecked(false);
	}
}
