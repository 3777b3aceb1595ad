/*
 * Callback that tells a screen to show a new-fan or new-message tip.
 */
package com.aldero.listener;

import android.content.Intent;

public interface IOnReceiveNewTips {
	/**
	 * Called when a push reports a new fan or a new leave message.
	 */
	public void onRecevieNesTips(Intent intent);
}
