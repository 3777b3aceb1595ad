/*
 * Runs PageExchange.getFlowerExchange off the UI thread, storing its result in activity.mList,
 * then reports success (a non-null list) to onLoadCommplete on the UI thread.
 */
package com.aldero.coolhu;

import android.os.AsyncTask;

class GetFlowerExchangeTask extends AsyncTask<Void, Void, Boolean>
{
	final PageExchange activity;
	
	GetFlowerExchangeTask(PageExchange ac)
	{
		activity = ac;
	}
	
	@Override
	protected Boolean doInBackground(Void... params)
	{
		activity.mList = activity.getFlowerExchange(activity.mList);
		return activity.mList == null ? false : true;		
	}
	
	
	@Override
	protected void onPostExecute(Boolean result)
	{
		activity.onLoadCommplete(result);
		super.onPostExecute(result);
	}
}
