/*
 * Public fields only, with no behaviour. index is a plain int, so it reads 0 until it is assigned,
 * and every view field is null until then.
 */
package com.aldero.viewholder;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Views of one cell of the playing-games grid, kept as the tag of the game's view so download
 * progress can be shown on it.
 */
public class GR_ViewHolder {
	public ProgressBar progress;
	public ImageView iconImageView;
	public ImageView iconImageCover;
	public ImageView updateDot;
	public TextView gamenameTextView;
	public TextView tvFlowrate;
	public int index;
}
