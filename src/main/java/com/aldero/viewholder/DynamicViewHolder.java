/*
 * A plain holder with public fields and no behaviour. Nothing is assigned here, so any field its
 * users leave unset stays null. The two reply rows are kept as numbered sets of fields ending in
 * 01 and 02, each with layout, name, content, time and image; tv_reply_more and tv_reply sit
 * outside those sets.
 */
package com.aldero.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one feed item: the list row of CustomDynamicListViewAdapter and the head of
 * PageDynamicDetail.
 */
public class DynamicViewHolder {
	public RelativeLayout rl_main;
	public ImageView iconImageView;
	public TextView nameTextView;
	public TextView pinglunle;
	public TextView content;
	public TextView time;
	public TextView tViewAddress;
	public TextView shareinfo;
	public TextView tv_content;
	public ImageView gameicon;
	public FrameLayout fl_game_icon;
	public RatingBar ratingBar;
	public RelativeLayout rl_reply01;
	public RelativeLayout rl_reply02;
	public TextView tv_replay01;
	public TextView tv_replay02;
	public TextView tv_replay01_content;
	public TextView tv_replay02_content;
	public TextView tv_replyTime01;
	public TextView tv_replyTime02;
	public ImageView iv_replay01;
	public ImageView iv_replay02;
	public TextView tv_reply_more;
	public TextView tv_reply;
	public LinearLayout ll_main;
	public View v_line;
	/**
	 * A plain View: the list row keeps it uncast, the detail page assigns an ImageView.
	 */
	public View iv_mask;
	public ImageView iv_upload;
}
