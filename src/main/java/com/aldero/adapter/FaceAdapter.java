/*
 * Each cell is a bare ImageView, so getView either creates one or reuses the recycled cell as it
 * is.
 */
package com.aldero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * One page of the face picker: each cell shows the drawable id at its position (the last one is
 * the delete key). The page's OnItemClickListener inserts the face.
 */
public class FaceAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Must hold Integer drawable ids; getView unboxes each one, so any other type or a null
	 * element throws.
	 */
	private List mFaceList;

	public FaceAdapter(Context context, List faceList) {
		mContext = context;
		mFaceList = faceList;
	}

	@Override
	public int getCount() {
		return mFaceList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFaceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
		} else {
			// Recycled cells come from this same getView, so they are ImageViews.
			imageView = (ImageView) convertView;
		}
		imageView.setImageResource((Integer) mFaceList.get(position));
		return imageView;
	}
}
