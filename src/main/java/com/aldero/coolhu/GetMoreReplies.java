/*
 * Fetches the page of replies at owner.pageIndex through owner.getRepliesList. Back on the UI
 * thread, it appends the ones not already present to owner.mList and calls onLoadMoreCommplete
 * with whether the list grew. Fetch errors are caught inside getRepliesList, so the page is always
 * called back.
 */
package com.aldero.coolhu;

import android.os.AsyncTask;

import java.util.ArrayList;

class GetMoreReplies extends AsyncTask<Void, Void, Boolean> {
	final PageDynamicDetail owner;

	GetMoreReplies(PageDynamicDetail page) {
		owner = page;
	}

	int length = 0;
	// The fetched replies. The adapter shows owner.mList itself, so that list only changes in
	// onPostExecute.
	ArrayList fetched = new ArrayList();

	@Override
	protected Boolean doInBackground(Void... params) {
		owner.getRepliesList(owner.pageIndex,fetched);
		return null;
	}

	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// The size before merging decides the flag; if every fetched reply was already listed, the
		// result is false.
		length = owner.mList.size();
		// Replies already in the list are passed over.
		for (Object reply : fetched) {
			if (!owner.mList.contains(reply)) {
				owner.mList.add(reply);
			}
		}
		owner.onLoadMoreCommplete(owner.mList.size() > length ? true : false);
	}
}
