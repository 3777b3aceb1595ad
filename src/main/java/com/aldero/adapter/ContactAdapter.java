/*
 * Shows each Contact as a row with its name and an action label chosen from its relation: 0 shows
 * 邀請 (invite), 1 shows 添加 (add), and any other value shows 聊天 (chat). Tapping a row opens
 * PageContactDetail with the contact as the contact_detail extra.
 */
package com.aldero.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldero.coolhu.PageContactDetail;
import com.dradelin.koohoo.R;
import com.aldero.model.Contact;

public class ContactAdapter extends AbstractBaseAdapter{

	

	public ContactAdapter(Context context, Handler handler) {
		super(context, handler);
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder viewHolder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_item, null);
			viewHolder = new ContactViewHolder(this);
			viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.tv_str = (TextView)convertView.findViewById(R.id.tv_str);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ContactViewHolder)convertView.getTag();
		}
			// getItem comes from AbstractBaseAdapter, and the item is cast to Contact.
			final Contact item = (Contact)getItem(position);
			viewHolder.tv_name.setText(item.getName());
			if(item.getRelation() == 0){
				viewHolder.tv_str.setText("邀請");
			} else if (1==item.getRelation()){
				viewHolder.tv_str.setText("添加");
			}else{
				viewHolder.tv_str.setText("聊天");
		    }
			// The listener is set again on every call so that a recycled row opens the contact it
			// now shows. putExtra requires Contact to be Serializable or Parcelable.
			convertView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {	 
 
					Intent  intent  = new Intent();
					intent.setClass(mContext, PageContactDetail.class);
					intent.putExtra("contact_detail", item);
					mContext.startActivity(intent);
				}
				
			});

		return convertView;
	}

}
