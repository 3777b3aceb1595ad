package com.aldero.coolhu;

import android.os.AsyncTask;

class LoadDataTask extends AsyncTask<Void, Void, Boolean>{
	final PageSendFlowers activity;
	LoadDataTask(PageSendFlowers pageSendFlowers) {
		activity = pageSendFlowers;
	}
		/**
		 * Runs off the main thread and writes the activity's list and page index directly.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			activity.mList = activity.getSendFlowersList(activity.mList);
			activity.mPageIndex++;
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			activity.onLoadCommplete();
			super.onPostExecute(result);
		}
}
