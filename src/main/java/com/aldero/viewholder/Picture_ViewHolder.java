/*
 * A holder with one public field, null until assigned.
 */
package com.aldero.viewholder;

import android.widget.ImageView;

/**
 * The one view of a picture cell.
 */
public class Picture_ViewHolder {
	public ImageView picImage;
}
