/*
 * Deletes the shown dynamic in the background. doInBackground stores the server's result code.
 * onPostExecute then closes the waiting dialog and clears the page's task slot. On code 1 it
 * returns RESULT_OK and finishes the page; any other code only shows a failure toast.
 */
package com.aldero.coolhu;

import android.app.Activity;
import android.os.AsyncTask;

import com.aldero.util.HttpTool;
import com.aldero.util.Util;

class DeleteDynamicTask extends AsyncTask<Void, Void, Void> {
	final PageDynamicDetail owner;

	DeleteDynamicTask(PageDynamicDetail page) {
		owner = page;
	}

	/**
	 * Stays 0 unless HttpTool.deleteDy returns something else, so a task that never reached the
	 * server counts as a failure.
	 */
	int code = 0;

	@Override
	protected Void doInBackground(Void... params) {
		code = HttpTool.deleteDy(owner.mData.getId(), owner.mData.getCategory());
		return null;
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		owner.showWaitingForSetting(false);
		owner.mDeleteDynamicTask = null;
		if (code == 1){
			owner.setResult(Activity.RESULT_OK);
			Util.markText(owner, "删除成功");
			owner.finish();
		}
		else {
			Util.markText(owner, "删除失败");
		}
	}
}
