package com.aldero.coolhu;

import android.os.AsyncTask;

class GetMoreReplies extends AsyncTask<Void, Void, Boolean> {
	final PageDynamicDetail owner;

	GetMoreReplies(PageDynamicDetail page) {
		owner = page;
	}

	int length = 0;

	@Override
	protected Boolean doInBackground(Void... params) {
		length = owner.mList.size();
		owner.getRepliesList(owner.pageIndex,owner	.mList);
		return owner.mList.size() > length ? true : false;
	}

	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		owner.onLoadMoreCommplete(result);
	}
}
