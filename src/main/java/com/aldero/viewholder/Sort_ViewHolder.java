/*
 * Two public fields, both null until assigned.
 */
package com.aldero.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Icon and name of one grid cell (categories, users, games).
 */
public class Sort_ViewHolder {
	public ImageView iconImageView;
	public TextView tvName;
}
