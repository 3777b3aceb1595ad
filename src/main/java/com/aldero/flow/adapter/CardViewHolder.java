/*
 * Holds a spinner row's name TextView, kept as the row's tag for reuse.
 */
package com.aldero.flow.adapter;

import android.widget.TextView;

/**
 * ViewHolder 提高性能
 */
class CardViewHolder{
	TextView tvName = null;
}
