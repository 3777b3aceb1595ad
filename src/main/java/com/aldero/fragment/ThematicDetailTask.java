/*
 * Fetches one page of banner lists off the UI thread for a Thematic fragment. It then rebuilds the
 * fragment's list from every list BannerManger holds and refreshes the adapter.
 */
package com.aldero.fragment;

import android.os.AsyncTask;

import com.aldero.manager.BannerManger;
import com.aldero.model.BaseObject;
import com.aldero.util.HttpTool;
import com.aldero.util.Util;

import java.util.Iterator;
import java.util.List;

class ThematicDetailTask extends AsyncTask<Void, Void, Void>{

	final Thematic thematic	;
	boolean isSuccess=false;
	ThematicDetailTask(final Thematic thematic) {
		super();
		this.thematic = thematic;
	}

	protected Void doInBackground(Void... params) {
		try {
			HttpTool.getBannerListList(BannerManger.getIns().getBannerLists(), thematic.pageIndex);
		    isSuccess = true;
		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		}
		return null;
	}

    @Override
	protected void onPostExecute(Void result) {
		if (isSuccess) {
			// pageIndex moves forward only on success, so a failed page is requested again on the
			// next load.
			thematic.pageIndex++;
			thematic.mList.clear();
				for(Iterator it =BannerManger.getIns().getBannerLists().iterator();it.hasNext();){
					List<BaseObject> t = (List<BaseObject>)it.next();
					for(BaseObject o : t){
						// contains uses equals, so a banner that appears in more than one list or
						// page is added once.
						if(!thematic.mList.contains(o)){
							thematic.mList.add(o);
						}
					}
				}
			thematic.mAdapter.setDataList(thematic.mList);
			thematic.mAdapter.notifyDataSetChanged();	
			thematic.mGetdataTask=null;
		}else
		{
			Util.markText(thematic.getActivity(), "获取数据失败!");
			// 允许再次加载
			thematic.mGetdataTask=null;
		}
		// Runs after either branch, so the list leaves its loading state even when the fetch
		// failed.
		thematic.mListView.onLoadEnd(0);
	} 
}
