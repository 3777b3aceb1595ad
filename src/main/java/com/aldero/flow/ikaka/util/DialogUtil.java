/*
 * Static helpers that build and show the app's AlertDialogs. The yes/no prompt and the
 * package-size dialog report the pressed button through IOnDialogListener, the share dialog
 * reports mail or SMS, and the connection-request dialog answers the requesting device through
 * SocketUtil. The low-flow alert and the reconnect-WiFi dialog are kept in static fields, so only
 * one of each is tracked at a time, and dismissDialog closes only the latest reconnect dialog.
 */
package com.aldero.flow.ikaka.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aldero.convey.util.SocketUtil;
import com.dradelin.koohoo.R;
import com.aldero.listener.IOnDialogListener;

public class DialogUtil {
	/**
	 * Static, so the builder and the dialogs below keep the Context they were created with until
	 * they are replaced.
	 */
	private static AlertDialog.Builder builder = null;
	static AlertDialog alert = null;
	private static Dialog dialog = null;

	/**
	 * 通知流量低的dialog
	 * 
	 * @param context
	 * @param string
	 */
	public static void createLowFlowDialog(Context context, String string) {
		// While an earlier low-flow alert is still on screen nothing is rebuilt, so a second call
		// with a new message leaves the old text showing.
		if (alert == null || !alert.isShowing()) {
			builder = new AlertDialog.Builder(context);
			builder.setTitle("提示").setMessage(string)
					.setCancelable(false).setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
		}
		
		if (alert == null || !alert.isShowing()) {
			alert = builder.create();
		}
		// Shows the freshly created alert; when one was already showing this is skipped and the
		// call does nothing.
		if (!alert.isShowing()) {
			alert.show();
		}
	}
	
	
	/**
	 * 关闭重新连接wifi的dialog
	 */
	public static void dismissDialog() {
		// Clearing the field after dismissal makes a second call do nothing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 通用的确定/取消dialog
	 * 
	 * @param context
	 * @param title
	 * @param msg
	 * @param listener
	 */
	public static void showDialog(Context context, String title, String msg,
			final IOnDialogListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The listener receives 1 for the confirm button; the other two arguments
						// are always 0 and null here.
						listener.onDialogClick(1, 0, null);
						dialog.dismiss();
					}
				}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// 2 marks the cancel button.
								listener.onDialogClick(2, 0, null);
								dialog.cancel();
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * 检查低流量是，弹出的dialog
	 * 
	 * @param context
	 * @param title
	 * @param string
	 */
	public static void showLowFlowDialog(Context context, String title,
			String string) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(
				string).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 重新连接wifi的dialog
	 * 
	 * @param context
	 * @param view
	 */
	public static void showReconnectWifiDialog(Context context, View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(null).setView(view);
		// The shown dialog is kept so dismissDialog can close it later; a second call overwrites
		// the reference to the first.
		dialog = builder.show();
	}

	/**
	 * 显示设备连接请求的dialog
	 * 
	 * @param context
	 * @param view
	 * @param string ip,mac,昵称,型号,头像 以逗号分隔
	 * @param listener
	 * @param which
	 */
	public static void showRequestLinkDialog(Context context, View view,
			String string, final IOnDialogListener listener, final int which) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		// The string must hold at least five comma-separated fields in the order ip, MAC,
		// nickname, model, icon. Fewer fields throw ArrayIndexOutOfBoundsException, and a comma
		// inside a field shifts the fields after it. For example, "a,b,c,d,e" gives ip "a" and
		// icon "e".
		String[] split = string.split(",");
		final String ip = split[0];
		final String driverMac = split[1];
		final String nickname = split[2];
		final String model = split[3];
		final String headIcon = split[4];

		TextView tv_conncet_device_account = (TextView) view
				.findViewById(R.id.tv_conncet_device_account);
		TextView tv_conncet_device_model = (TextView) view
				.findViewById(R.id.tv_conncet_device_model);
		Button btn_dialog_ignore = (Button) view
				.findViewById(R.id.btn_dialog_ignore);
		Button btn_dialog_connect = (Button) view
				.findViewById(R.id.btn_dialog_connect);
		tv_conncet_device_account.setText("酷虎账户: " + nickname);
		tv_conncet_device_model.setText("手机型号: " + model);
		// The listeners are attached after show and still work, because the buttons belong to the
		// passed view, which the dialog already displays.
		final AlertDialog alertDialog = builder.show();
		btn_dialog_ignore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignoring sends a refusal to the requester's ip; connecting passes all five
				// fields back through SocketUtil.
				SocketUtil.refuseRequestConnected(ip);
				alertDialog.dismiss();
			}
		});

		btn_dialog_connect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SocketUtil.agreeRequestConnected(ip, driverMac, nickname,
						model, headIcon);
				alertDialog.dismiss();
			}
		});

	}

	/**
	 * 设置标准流量包大小
	 * 
	 * @param context
	 * @param title
	 * @param view
	 * @param listener
	 */
	public static void showSetFlowratePackageDialog(Context context,
			String title, View view, final IOnDialogListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Same codes as showDialog: 1 for confirm and 2 for cancel; the listener
						// receives no value from the view.
						listener.onDialogClick(1, 0, null);
						dialog.dismiss();
					}
				}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								listener.onDialogClick(2, 0, null);
								dialog.cancel();
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * 选择分享方式（邮件/短信）的dialog
	 * 
	 * @param context
	 * @param view
	 * @param listener
	 * @param which
	 */
	public static void showShareDialog(Context context, View view,
			final IOnDialogListener listener, final int which) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		Button mail = (Button)view.findViewById(R.id.btn_dialog_share_mail);
		Button sms = (Button)view.findViewById(R.id.btn_dialog_share_sms);
		builder.setView(view);
		final AlertDialog alert = builder.show();

		mail.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The second argument tells the choices apart, 0 for mail and 1 for SMS,
						// and the caller's which is passed through unchanged.
						listener.onDialogClick(0, 0, null, which);
						alert.dismiss();
					}
				});
		sms.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						listener.onDialogClick(0, 1, null, which);
						alert.dismiss();
					}
				});
	}
}
