/*
 * Lists linked users. Each row is inflated once, and its ImageView, name TextView and CheckBox are
 * cached in a LinkedUsersViewHolder kept in the view's tag. Only the nickname is filled in. No
 * listeners are attached, so the rows show names and take no selection here.
 */
package com.aldero.convey.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldero.convey.bean.UserBean;
import com.aldero.coolhu.PageConvey;
import com.dradelin.koohoo.R;

import java.util.ArrayList;

public class LinkedUsersAdapter extends BaseAdapter {
	private PageConvey activity = null;
	private ArrayList userInfos = null;
	/**
	 * Holds the bean of the most recent bind only; it is overwritten on every getView call.
	 */
	private UserBean userBean = null;
	private LayoutInflater myInflater = null;

	public LinkedUsersAdapter(PageConvey act, ArrayList infoList) {
		activity = act;
		userInfos = infoList;
		myInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return userInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return userInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinkedUsersViewHolder holder;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.link_user_exchange, null);
			holder = new LinkedUsersViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.linkuser_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.linkuser_name);
			// The checkbox gets no click listener here, so taps on it change nothing in the
			// UserBean.
			holder.cbSelect = (CheckBox) convertView.findViewById(R.id.linkuser_check);
			convertView.setTag(holder);
		} else {
			holder = (LinkedUsersViewHolder) convertView.getTag();
		}

		// Because only the name is set after this, every row shows an empty icon and an unchecked
		// box.
		holder.clear();

		userBean = (UserBean) userInfos.get(position);
		holder.tvName.setText(userBean.nickname);

		return convertView;
	}

}
