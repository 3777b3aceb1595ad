/*
 * Fetches the next gift-bag page for PageGameGiftBag off the main thread. It passes the shared
 * list's size before the request as the offset, then hands that same size to complete on the main
 * thread.
 */
package com.aldero.coolhu;

import android.os.AsyncTask;

import com.aldero.convey.util.T;

class GetDataTask extends AsyncTask<Void, Void, Integer> {

	final PageGameGiftBag activity;
	int length = 0;

	GetDataTask(PageGameGiftBag activity) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(Void... arg0) {
		length = PageGameGiftBag.giftBagGames.size();

		T.debug("PageGameGiftBag", "---size = "
				+ length);
		return activity.getGiftBagGames(length);
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		activity.complete(length);
	}

}
