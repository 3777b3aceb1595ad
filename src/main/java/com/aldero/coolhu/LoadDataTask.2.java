package com.aldero.coolhu;

import android.os.AsyncTask;

import com.aldero.util.Logger;

class LoadDataTask extends AsyncTask<Void, Void, Boolean>{
    final PageGameLords activity;
    int length = 0;
    LoadDataTask(PageGameLords activity){
    	this.activity = activity;
    }
	@Override
	protected Boolean doInBackground(Void... arg0) {
		// Recorded before the fetch so onLoadCommplete can tell whether the page added rows.
		length = activity.mList.size();
		
		// Reads mPageIndex here, and onLoadCommplete advances it only after rows arrive.
		activity.mList = PageGameLords.getFlowersList(activity.mPageIndex, activity.mList);
		Logger.getInstance().w(PageGameLords.TAG, "===mPageIndex+"+activity.mPageIndex);
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		activity.onLoadCommplete(length);
		super.onPostExecute(result);
	}

}
