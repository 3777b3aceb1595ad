/*
 * Callback through which a screen receives each download state Intent.
 */
package com.aldero.listener;

import android.content.Intent;

public interface IOnDownStateListener {
	/**
	 * Called for each download state broadcast with the Intent that reported it.
	 */
	public void onDeliverDownState(Intent intent);
}
