/*
 * Callback through which a screen follows upgrade progress by the Intents it receives.
 */
package com.aldero.listener;

import android.content.Intent;

public interface IOnUpgradeListener {
	/**
	 * Called for each upgrade state broadcast with the Intent that reported it.
	 */
	public void onUpgradeState(Intent intent);
}
