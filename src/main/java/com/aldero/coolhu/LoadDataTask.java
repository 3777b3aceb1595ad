/*
 * Fetches one page of flower-ranking users for PageFlowersList in the background and advances
 * mPageIndex, then merges the new entries into the activity's list and signals completion on the
 * UI thread.
 */
package com.aldero.coolhu;

import android.os.AsyncTask;

import java.util.ArrayList;

class LoadDataTask extends AsyncTask<Void, Void, Boolean>
{
	final PageFlowersList activity;
	// The fetched page. The adapter shows activity.mList itself, so that list only changes in
	// onPostExecute.
	ArrayList fetched = new ArrayList();
	LoadDataTask(PageFlowersList activity)
	{
		this.activity=activity;
	}
	
	@Override
	protected Boolean doInBackground(Void... params)
	{
		// Only pages 1 to 3 are fetched; at 4 nothing is requested, yet the task still returns
		// true.
		if(activity.mPageIndex<4){
			PageFlowersList.getFlowersList(activity.mPageIndex, fetched);
			activity.mPageIndex++;
		}
		
		return true;
	}
	
	
	@Override
	protected void onPostExecute(Boolean result)
	{
		// Users already in the list are passed over.
		for (Object user : fetched)
		{
			if (!activity.mList.contains(user))
			{
				activity.mList.add(user);
			}
		}
		activity.onLoadCommplete();
		super.onPostExecute(result);
	}
	

}
