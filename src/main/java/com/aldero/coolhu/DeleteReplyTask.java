/*
 * Deletes one reply in the background and, on code 1, drops it from the page's list and refreshes
 * the adapter. It reads owner.reply and owner.replyPosition, which the page's handler sets just
 * before calling deleteReply, so both must stay unchanged while the task runs.
 */
package com.aldero.coolhu;

import android.os.AsyncTask;
import android.view.View;

import com.aldero.util.HttpTool;
import com.aldero.util.Util;

class DeleteReplyTask extends AsyncTask<Void, Void, Void> {
	final PageDynamicDetail owner;

	DeleteReplyTask(PageDynamicDetail page) {
		owner = page;
	}

	int code = 0;

	@Override
	protected Void doInBackground(Void... params) {
		code = HttpTool.deleteReply(owner.reply.getId(), owner.mData.getId());
		return null;
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		owner.showWaitingForSetting(false);
		owner.mDeleteReplyTask = null;
		if (code == 1){
			owner.mList.remove(owner.replyPosition);
			owner.mAdapter.setDataList(owner.mList);
			owner.mAdapter.notifyDataSetChanged();
			// An empty list is hidden instead of being shown with no rows, matching what
			// onGetDataCommplete does after a load.
			if(owner.mList.size()<=0)
				owner.mListView.setVisibility(View.INVISIBLE);
			else
				owner.mListView.setVisibility(View.VISIBLE);
			// Makes leaving the page return RESULT_OK, so the caller knows the reply count
			// changed.
			owner.RESULT_REFLASH = true;
			Util.markText(owner, "删除成功");
		}
		else {
			Util.markText(owner, "删除失败");
		}
	}
}
