/*
 * Callback interface receiving a single integer message code.
 */
package com.aldero.convey.callback;

public interface OnHandlerListener {
	public void handleMessage(int what) ;
}
