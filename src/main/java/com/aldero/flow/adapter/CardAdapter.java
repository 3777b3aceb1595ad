/*
 * Spinner adapter showing the cardName of each CardBean in a list it keeps by reference, with one
 * layout for the selected item and another for dropdown rows. Item ids are positions, and every
 * element must be a CardBean for the casts to succeed.
 */
package com.aldero.flow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.aldero.flow.bean.CardBean;
import com.dradelin.koohoo.R;

import java.util.ArrayList;

public class CardAdapter extends BaseAdapter implements SpinnerAdapter{

	private ArrayList cardBeans = null;
	private LayoutInflater inflater = null;
	
	private CardViewHolder holder = null;
	
	public CardAdapter(Context ctx, ArrayList cardBs){
		cardBeans = cardBs;
		inflater = LayoutInflater.from(ctx);
	}
	
	@Override
	public int getCount() {
		return cardBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return cardBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * spinner dropdown view
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent){
		// Dropdown rows reuse convertView but look up tv_name on every call instead of keeping a
		// holder.
		if (convertView == null){
			convertView = inflater.inflate(R.layout.spinner_dropdown_item, null);
		}
		((TextView)convertView.findViewById(R.id.tv_name)).setText(((CardBean)cardBeans.get(position)).cardName);
		
		
		return convertView;
	}

	/**
	 * spinner view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null){
			convertView = inflater.inflate(R.layout.spinner_item, null);
			// The holder is stored as the view's tag so a recycled view hands it back in the else
			// branch.
			holder = new CardViewHolder();
			holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		}else{
			holder = (CardViewHolder)convertView.getTag();
		}
		
		// A wrong element type is caught and printed here, leaving a recycled row showing its
		// previous text.
		try {
			CardBean cardBean = (CardBean)cardBeans.get(position);
			holder.tvName.setText(cardBean.cardName);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return convertView;
	}

}
