package com.aldero.adapter;

import java.util.ArrayList;

/**
 * Lazy images for list adapters: when scrolling stops, the list hands over the positions now on
 * screen, and only those rows start their image loads.
 */
public interface BaseAdapterInterface {
	/**
	 * Positions (header rows not counted) whose rows may load their images.
	 */
	public void setCanLoadImgArray(ArrayList<Integer> visiblePositions);

	/**
	 * Redraws the rows so the new positions start loading.
	 */
	public void updateChange();
}
