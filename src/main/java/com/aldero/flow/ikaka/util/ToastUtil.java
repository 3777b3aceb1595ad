/*
 * Shows toast messages, either in a custom inflated layout or as a plain system toast.
 */
package com.aldero.flow.ikaka.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradelin.koohoo.R;

public class ToastUtil {
	public static void showToast(Context context, String text, int duration) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent because the toast holds the view; the layout's close button is
		// then hidden.
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.toast_view, null);
		
		TextView toastText = (TextView) view.findViewById(R.id.toast_text);
		Button closeBtn = (Button) view.findViewById(R.id.close_btn);
		closeBtn.setVisibility(View.GONE);
		
		toastText.setSingleLine(false);
        toastText.setText(text);
        // makeText builds the toast, and setView then replaces its default view with the inflated
        // layout showing toastText.
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
	}
	
	
	public static void showTips(Context context, String text) {
        // Uses the system toast layout, shown for the long duration.
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
	
	
}
