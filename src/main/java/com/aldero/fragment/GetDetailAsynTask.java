/*
 * Fetches the game category list on a background thread, then on the UI thread appends it to the
 * shared category store and refreshes the sort page grid. doInBackground leaves its result and a
 * success flag in fields that onPostExecute reads. onPostExecute does its work only while the
 * fragment's getDetailAsynTask is non-null, and clears it so a later fetch can start.
 */
package com.aldero.fragment;

import android.os.AsyncTask;

import com.aldero.manager.CategoryManager;
import com.aldero.manager.GameManager;
import com.aldero.model.Category;
import com.aldero.util.HttpTool;
import com.aldero.util.Util;

import java.util.List;

class GetDetailAsynTask extends AsyncTask<Void, Integer, Void> {
    boolean isSuccess = false;
    List temCategories = null;
    final SortPageFragment sortPageFragment;

    GetDetailAsynTask(SortPageFragment sortPageFragment) {
        this.sortPageFragment = sortPageFragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            temCategories = HttpTool.getGameCategoryList();
            // Set only when the call returns without throwing; a null list still counts as success
            // and is skipped below.
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void params) {
        if (null != sortPageFragment.getDetailAsynTask) {
            sortPageFragment.getDetailAsynTask = null;
            sortPageFragment.showProBar(false);
            if (isSuccess) {
                if (temCategories != null) {
                    for (Category category : (List<Category>) temCategories) {
                        // Categories are appended to the existing store, not replacing it.
                        CategoryManager.getIns().getlCategories().add(category);
                        GameManager.getIns().addSortGameList(category.getCategory());
                    }
                }

                sortPageFragment.sortGridViewAdapter.refreshData(CategoryManager
                        .getIns().getlCategories());

            } else {
                Util.markText(sortPageFragment.oContext, "获取详细信息失败，请稍后再试!");
            }
        }
    }
}
