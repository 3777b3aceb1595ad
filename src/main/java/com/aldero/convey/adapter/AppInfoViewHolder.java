/*
 * Caches one row's views so they are looked up only once per inflated row. clear blanks the icon,
 * size text and checkbox before the row is rebound.
 */
package com.aldero.convey.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class AppInfoViewHolder {
	LinearLayout llItem;
	ImageView image_appicon;
	CheckBox cbSelector;
	TextView txt_appsize;
	
	public void clear(){
		image_appicon.setImageDrawable(null);
		txt_appsize.setText("");
		cbSelector.setChecked(false);
	}
}
