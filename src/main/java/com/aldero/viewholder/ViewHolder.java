/*
 * Public fields only, null until assigned. The four user image views are separate numbered fields,
 * and v_lord is typed as a plain View, so any view subtype can be stored in it.
 */
package com.aldero.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Views of one game row of CustomListViewAdapter.
 */
public class ViewHolder {
	public ImageView iconImageView;
	public RatingBar ratingBar;
	public Button stargameButton;
	public TextView gamenameTextView;
	public TextView gametypeTextView;
	public TextView gamesizeTextView;
	public TextView downcounTextView;
	public TextView gamexuanchuanView;
	public ImageView arrowImageView;
	public ImageView giftImageView;
	public TextView tv_consumeFlow;
	public ImageView iv_newServer;
	public ImageView iv_user0;
	public ImageView iv_user1;
	public ImageView iv_user2;
	public ImageView iv_user3;
	public View v_lord;
}
