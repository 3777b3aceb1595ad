/*
 * Handler callback that handles no message and returns false, so the Handler's own handleMessage
 * still runs.
 */
package com.aldero.fragment;

import android.os.Handler;
import android.os.Message;

class DialogCallback implements Handler.Callback {

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

}
