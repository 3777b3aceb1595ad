package com.aldero.coolhu;

import android.os.AsyncTask;

class GetDynamicsDetailTask extends AsyncTask<Void, Void, Boolean> {
	final PageDynamicDetail owner;

	GetDynamicsDetailTask(PageDynamicDetail page) {
		owner = page;
	}

	int length = 0;
	int code = 0;

	@Override
	protected Boolean doInBackground(Void... params) {
		length = owner.mList.size();
		code = owner.getRecentDetail(owner.pageIndex, owner	.mList);
		
		return owner.mList.size() > length ? true : false;
	}

	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		owner.onGetDataCommplete(result,code);
	}
}
