/*
 * Public fields only. gv_users is a GridView nested inside the card, so it gets its own adapter.
 */
package com.aldero.viewholder;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one game card of PageVieLords.
 */
public class VieLordHolder {
	public LinearLayout ll_top;
	public GridView gv_users;
	public ImageView iv_game_icon;
	public TextView tv_size;
	public TextView tv_slogan;
	public TextView tv_type;
	public TextView tv_name;
}
