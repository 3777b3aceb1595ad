/*
 * Public fields only, null until assigned. The four game image views are separate numbered fields
 * rather than an array, so code that shows several games addresses each one by name.
 */
package com.aldero.viewholder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one row of the people lists.
 */
public class PeopleViewHolder {
	public LinearLayout ll_chat;
	public ImageView iconImageView;
	public TextView nameTextView;
	public ImageView sexImageView;
	public TextView homeTextView;
	public TextView nowTextView;
	public TextView juliTextView;
	public Button buttonSiliao;
	public LinearLayout gameLayout;
	public ImageView game0ImageView;
	public ImageView game1ImageView;
	public ImageView game2ImageView;
	public ImageView game3ImageView;
	public ImageView iv_arrow;
}
