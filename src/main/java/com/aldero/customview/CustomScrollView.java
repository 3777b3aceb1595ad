/*
 * Adds no behaviour to ScrollView; only the (Context, AttributeSet) constructor used by layout
 * inflation exists.
 */
package com.aldero.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll container of the vie-lords page.
 */
public class CustomScrollView extends ScrollView {

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
