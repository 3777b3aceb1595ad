/*
 * Caches a hotspot row's two TextViews; clear empties both before they are rebound.
 */
package com.aldero.convey.adapter;

import android.widget.TextView;

class WifiHotspotViewHolder {
	TextView txt_wifi_name;
	TextView tvModel;

	public void clear() {
		txt_wifi_name.setText("");
		tvModel.setText("");
	}
}
