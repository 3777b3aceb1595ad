package com.aldero.coolhu;

import android.os.AsyncTask;

class GetDataTask extends AsyncTask<Void , Void, Integer>{
	final PageVieLords lords;
	
	GetDataTask(PageVieLords _tmplord){
		lords = _tmplord;
 	}

	@Override
	protected Integer doInBackground(Void... params) {
		//加载
		return lords.getLordGames();
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// onPostExecute runs on the UI thread, so complete() may touch views.
		lords.complete(result);
		
	}
}
