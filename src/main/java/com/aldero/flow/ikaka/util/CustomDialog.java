/*
 * An AlertDialog that shows one image, given by resource id, in custom_layout; tapping the image
 * closes the dialog.
 */
package com.aldero.flow.ikaka.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dradelin.koohoo.R;

public class CustomDialog extends AlertDialog {
	private ImageView ivPic = null;
	private int picId = -1;

	public CustomDialog(Context context, int picId, int theme) {
		super(context, theme);
		this.picId = picId;
	}
	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.custom_layout);
		ivPic = (ImageView)findViewById(R.id.iv_dialog_pic);
		// picId is set only by the constructor, so a dialog always shows the image it was built
		// with.
		ivPic.setImageResource(picId);
		ivPic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CustomDialog.this.dismiss();
			}
		});
	}
}
