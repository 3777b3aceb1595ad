package com.aldero.coolhu;

import android.os.AsyncTask;

class LoadDataTask extends AsyncTask<Void, Void, Boolean>
{
	final PageFlowersList activity;
	LoadDataTask(PageFlowersList activity)
	{
		this.activity=activity;
	}
	
	@Override
	protected Boolean doInBackground(Void... params)
	{
		if(activity.mPageIndex<4){
			activity.mList = PageFlowersList.getFlowersList(activity.mPageIndex, activity.mList);
			activity.mPageIndex++;
		}
		
		return true;
	}
	
	
	@Override
	protected void onPostExecute(Boolean result)
	{
		activity.onLoadCommplete();
		super.onPostExecute(result);
	}
	

}
