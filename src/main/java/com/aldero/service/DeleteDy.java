/*
 * Reads a dynamicID string and an int category from the intent extras and passes them to
 * HttpTool.deleteDy on the worker thread. A missing category reads as 0.
 */
package com.aldero.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.aldero.util.HttpTool;

public class DeleteDy extends IntentService{

	public DeleteDy(){
		super("DeleteDy");
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		String dynamicID = bundle.getString("dynamicID");
		int category = bundle.getInt("category");
		HttpTool.deleteDy(dynamicID, category);
	}

}
