/*
 * Receives button presses from the app's dialogs; the four-argument form also carries a position
 * for share dialogs.
 */
package com.aldero.listener;

public interface IOnDialogListener {
	/**
	 * Called when a dialog button is pressed: id 1 = OK, 2 = cancel.
	 */
	public void onDialogClick(int id, int which, Object data);

	/**
	 * Called from the share dialog: which 0 = mail, 1 = sms; position as the caller gave it.
	 */
	public void onDialogClick(int id, int which, Object data, int position);
}
