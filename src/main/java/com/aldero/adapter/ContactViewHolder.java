/*
 * Caches a contact row's name and label views together with the adapter that built the row.
 */
package com.aldero.adapter;

import android.widget.TextView;

class ContactViewHolder {
	final ContactAdapter adapter;
	ContactViewHolder(ContactAdapter adapter) {
		this.adapter = adapter;
	}

	 TextView tv_name;
	 TextView tv_str;

}
