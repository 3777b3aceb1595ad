package com.aldero.listener;

import android.content.Intent;

/**
 * Callback interface that receives an Intent through onFlowUpdate.
 */
public interface FlowUpdateReceive {
	public void onFlowUpdate(Intent intent);
}
