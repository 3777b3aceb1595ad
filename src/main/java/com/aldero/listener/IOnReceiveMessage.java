/*
 * Callback that hands each pushed message Intent to the listening screen.
 */
package com.aldero.listener;

import android.content.Intent;

public interface IOnReceiveMessage {
	/**
	 * Called for each pushed message with the Intent that carried it.
	 */
	public void onRecevieMessage(Intent intent);
}
