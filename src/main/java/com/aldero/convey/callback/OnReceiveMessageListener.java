/*
 * Callback interface delivering an integer result together with a message string.
 */
package com.aldero.convey.callback;

public interface OnReceiveMessageListener {
	public void onReceiveMessageResult(int result, String msg);
}
