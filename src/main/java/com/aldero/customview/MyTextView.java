/*
 * Overrides isFocused to always return true. TextView's marquee reads this value, so every
 * instance behaves as focused.
 */
package com.aldero.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that always counts as focused, so a marquee (ellipsize="marquee", singleLine) keeps
 * scrolling without the view having focus.
 */
public class MyTextView extends TextView {

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
