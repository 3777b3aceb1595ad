/*
 * Subclasses GridView without adding behavior; each of its three constructors passes its arguments
 * straight to the matching GridView constructor.
 */
package com.aldero.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AlderoGridView extends GridView {

	public AlderoGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AlderoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlderoGridView(Context context) {
		super(context);
	}

}
