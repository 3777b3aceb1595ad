/*
 * Shared state of the list adapters: subclasses draw rows in getView from mDataList and ask
 * canLoadImage whether a row may start its image load. The page fills the list with setDataList,
 * hands the on-screen positions to setCanLoadImgArray when scrolling stops, and then calls
 * updateChange so getView runs again with the new permission.
 */
package com.aldero.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base of the list adapters. It holds the page (an Activity), the row Handler, the data list as
 * the caller gave it (not a copy: the caller changes it and calls notifyDataSetChanged) and the
 * positions whose rows may load images (canLoadImage).
 */
public abstract class AbstractBaseAdapter extends BaseAdapter implements BaseAdapterInterface {

	/**
	 * The context must be an Activity, or the constructor's cast throws.
	 */
	protected Activity mContext;
	protected Handler mHandler;
	protected ArrayList mDataList = null;
	/**
	 * Starts empty, so no row loads images before the first setCanLoadImgArray.
	 */
	protected ArrayList<Integer> mCanLoadImgArray = new ArrayList<Integer>();

	public AbstractBaseAdapter(Context context, Handler handler) {
		mContext = (Activity) context;
		mHandler = handler;
	}

	/**
	 * 0 until setDataList has been called.
	 */
	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws while mDataList is still null; getCount returns 0 in that state, which keeps the
		// list from asking.
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setDataList(ArrayList list) {
		mDataList = list;
	}

	@Override
	public void setCanLoadImgArray(ArrayList<Integer> visiblePositions) {
		mCanLoadImgArray = visiblePositions;
	}

	/**
	 * No row may load images until the next setCanLoadImgArray.
	 */
	public void reSetLoadArray() {
		mCanLoadImgArray = new ArrayList<Integer>();
	}

	public boolean canLoadImage(int position) {
		// The int is boxed to an Integer, so contains compares by value; a null array from
		// setCanLoadImgArray means no row may load.
		return mCanLoadImgArray != null && mCanLoadImgArray.contains(position);
	}

	@Override
	public void updateChange() {
		notifyDataSetChanged();
	}
}
