/*
 * Shows a system-alert overlay that asks the user to accept or refuse a peer's link request.
 * showWindows removes any earlier overlay and splits the comma-separated message into ip, MAC,
 * user name, model and head icon. It inflates a layout showing the name and model and adds it
 * through the WindowManager. Each button passes the choice and the parsed fields to SocketUtil,
 * then removes the overlay.
 */
package com.aldero.convey.customview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.aldero.convey.util.SocketUtil;
import com.dradelin.koohoo.R;

public class ShowRequestLinkWindows {
	/**
	 * These are static, so only one overlay is tracked at a time, and clear() uses them to remove
	 * it.
	 */
	private static WindowManager wm = null;
	private static View view = null;
	private static TextView tvName;
	private static TextView tvModel;
	private static Button btn_refuse;
	private static Button btn_agree;

	/**
	 * Does nothing unless both the manager and the view are set, so repeated calls are harmless.
	 */
	static void clear() {
		if ((wm != null) && (view != null)) {
			wm.removeView(view);
			wm = null;
			view = null;
		}
	}

	public static void showWindows(Context context, String message) {
		// Runs before parsing, so even a null or malformed message removes the overlay that was
		// showing.
		clear();
		if (message == null) {
			return;
		}
		String[] value = message.split(",");
		// Messages with fewer than five fields are ignored, and fields beyond the fifth are
		// dropped.
		if (value.length < 5) {
			return;
		}
		final String ip = value[0];
		final String macAddr = value[1];
		final String userName = value[2];
		final String model = value[3];
		final String headIcon = value[4];

		if (wm == null) {
			wm = (WindowManager) context
					.getApplicationContext().getSystemService(
							Context.WINDOW_SERVICE);
		}
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();

		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height =WindowManager.LayoutParams.WRAP_CONTENT;

		params.format = PixelFormat.RGBA_8888;

		
		view = LayoutInflater.from(context).inflate(R.layout.show_request_link_windows, null);
		tvName = (TextView) view.findViewById(R.id.user_name_tv);
		tvModel = (TextView) view.findViewById(R.id.model_tv);
		btn_refuse = (Button) view.findViewById(R.id.refuse_btn);
		btn_agree = (Button) view.findViewById(R.id.agree_btn);
		
		tvName.setText("蓝鲸账户: "+userName);
		tvModel.setText("手机型号: "+model);
		btn_refuse.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SocketUtil.refuseRequestConnected(ip);
				clear();
			}
		});
		btn_agree.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SocketUtil.agreeRequestConnected(ip,macAddr,userName,model,headIcon);
				clear();
			}
		});
		
		wm.addView(view, params);
	}
}
