/*
 * Shows a list of AppInfoBean rows, each with an icon, a formatted size and a checkbox, and keeps
 * each bean's isChecked flag in step with taps on the row. A tap on the checkbox or on the whole
 * row goes through toggleCheck. It flips the flag, reports the new state and position to the
 * owning PageConvey through sendMessage, and asks the list to redraw. clearLinkedApps unchecks
 * every bean without reporting anything to the activity. The beans live in the caller's list, so
 * changes here show up in the caller's copy.
 */
package com.aldero.convey.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.convey.bean.AppInfoBean;
import com.aldero.coolhu.PageConvey;
import com.dradelin.koohoo.R;
import com.aldero.flow.ikaka.tool.Tool;
import com.aldero.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class AppInfoAdapter extends BaseAdapter {
	private static final String TAG = "AppInfoAdapter";
	/**
	 * Raw list of AppInfoBean. Each access casts its element, so any other element type fails with
	 * ClassCastException when its row is bound or toggled.
	 */
	private ArrayList appInfoList = null;
	private AppInfoBean bean = null;
	private LayoutInflater myInflater = null;
	/**
	 * Holds whichever holder getView bound most recently, not one per row. clearLinkedApps can
	 * therefore blank only that single row directly; the other rows reset when the list redraws.
	 */
	private AppInfoViewHolder holder = null;
	private PageConvey activity = null;

	public AppInfoAdapter(PageConvey act, ArrayList infoList) {
		activity = act;
		appInfoList = infoList;
		myInflater = LayoutInflater.from(activity);
	}

	/**
	 * Example: position 2 with isChecked false becomes true and sends ("1", 2, 3); a second tap
	 * sends ("0", 2, 3). The position must be a valid index, or get throws.
	 */
	final void toggleCheck(int position) {
		AppInfoBean bean = (AppInfoBean) appInfoList.get(position);
		if (bean.isChecked) {
			bean.isChecked = false;
			activity.sendMessage("0", position, 3);
		} else {
			bean.isChecked = true;
			activity.sendMessage("1", position, 3);
		}
		// Redraws the rows so every checkbox is set again from its bean's flag. This also
		// overrides the state the CheckBox toggled on its own when it was clicked.
		notifyDataSetChanged();
		Logger.getInstance().d(TAG, "app name = " + bean.appName + ",  select satus " + bean.isChecked);
	}

	/**
	 * Resets all selections, for example after a transfer. On an empty list the loop does nothing,
	 * but the list still redraws.
	 */
	public void clearLinkedApps() {
		Iterator iterator = appInfoList.iterator();
		while (iterator.hasNext()) {
			AppInfoBean bean = (AppInfoBean) iterator.next();
			bean.isChecked = false;
		}
		// Stays null until getView has run once, so a clear before the first draw skips the
		// holder.
		if(holder != null){
			holder.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return appInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return appInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable when the list's order changes.
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.app_info_item, null);
			holder = new AppInfoViewHolder();
			holder.llItem = (LinearLayout) convertView.findViewById(R.id.app_info_item_linear);
			holder.cbSelector = (CheckBox) convertView.findViewById(R.id.app_info_check_app);
			holder.image_appicon = (ImageView) convertView.findViewById(R.id.app_info_image_app_icon);
			holder.txt_appsize = (TextView) convertView.findViewById(R.id.app_info_text_app_size);
			
			convertView.setTag(holder);
		} else {
			// Reused row: its holder comes back from the tag set when the row was first inflated.
			holder = (AppInfoViewHolder) convertView.getTag();
		}

		// Recycled rows keep the last item's icon, text and check state, so they are blanked
		// before the new bean's values go in.
		holder.clear();
		
		bean = (AppInfoBean) appInfoList.get(position);
		holder.image_appicon.setImageDrawable(bean.appIcon);
		String smartSize = Tool.toSmartString(bean.appSize);
		holder.txt_appsize.setText(smartSize);
		boolean isBoolean=bean.isChecked;
		holder.cbSelector.setChecked(isBoolean);
		
		// New listeners are attached on every bind so each captures the current position; a
		// recycled row would otherwise toggle the item it showed before.
		holder.cbSelector.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleCheck(position);
			}
		});

		holder.llItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleCheck(position);
			}
		});

		return convertView;
	}

}
