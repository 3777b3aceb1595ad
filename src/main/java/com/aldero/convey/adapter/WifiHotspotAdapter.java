/*
 * Lists nearby hotspot entries in two text lines per row, a name and a device model, each after a
 * fixed label. Rows are recycled through a WifiHotspotViewHolder stored in the view's tag. Items
 * are cast to WifiHotspotBean as each row is bound.
 */
package com.aldero.convey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldero.convey.bean.WifiHotspotBean;
import com.dradelin.koohoo.R;

import java.util.ArrayList;

public class WifiHotspotAdapter extends BaseAdapter {
	private ArrayList wifiHotspotList = null;
	private LayoutInflater myInflater = null;

	/**
	 * The context is used only to obtain the inflater; the list is kept by reference, not copied.
	 */
	public WifiHotspotAdapter(Context context, ArrayList arrayList) {
		wifiHotspotList = arrayList;
		myInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return wifiHotspotList.size();
	}

	@Override
	public Object getItem(int position) {
		return wifiHotspotList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WifiHotspotViewHolder holder;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.wifi_hotspot_item, null);
			holder = new WifiHotspotViewHolder();
			holder.txt_wifi_name = (TextView) convertView.findViewById(R.id.txt_wifi_hotspot_name);
			holder.tvModel = (TextView) convertView.findViewById(R.id.txt_wifi_hotspot_model);
			convertView.setTag(holder);
		} else {
			holder = (WifiHotspotViewHolder) convertView.getTag();
		}
		// Blanks both texts first, so a recycled row never shows a previous entry's name or model.
		holder.clear();
		
		WifiHotspotBean bean = (WifiHotspotBean) wifiHotspotList.get(position);
		// A null field still renders, as the label followed by "null", because of string
		// concatenation.
		holder.txt_wifi_name.setText("酷虎账号: " + bean.name);
		holder.tvModel.setText("手机型号: " + bean.model);
		return convertView;
	}

}
