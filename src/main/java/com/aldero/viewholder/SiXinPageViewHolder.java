/*
 * Public fields only, with no behaviour; each field stays null until its list code assigns it.
 */
package com.aldero.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one row of the private message lists.
 */
public class SiXinPageViewHolder {
	public ImageView iconImageView;
	public ImageView arrorImageView;
	public TextView nameTextView;
	/** last message */
	public TextView zuihouneirong;
	/** time */
	public TextView shijian;
	public TextView newmessageTextView;
}
