/*
 * Watches scrolling of the Thematic list. onScroll records where the visible window ends. When
 * scrolling stops, the listener asks for more data if that window reaches the last row. It also
 * hands the adapter the data positions now on screen, so only those rows load images.
 */
package com.aldero.fragment;

import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;

import com.aldero.adapter.BaseAdapterInterface;

import java.util.ArrayList;

class ThematicScrollListener implements AbsListView.OnScrollListener{
	int m_nLastItem=0;
	int m_totalItemCount=0;
	final Thematic thematic;

	ThematicScrollListener(final Thematic thematic){
		super();
		this.thematic = thematic;
	}

	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// One past the last visible row; for example, a first row of 8 with 5 visible
				// gives 13, which equals a total of 13 at the bottom.
				m_nLastItem = firstVisibleItem + visibleItemCount;
				m_totalItemCount=totalItemCount;
	}

	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		// 滚动到尾部
		if (m_totalItemCount > 0 && m_nLastItem == m_totalItemCount 
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			    thematic.mListView.clickMoreBtn(0);
		}
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) // 停止滚动
		{
			// Subtracting the header rows turns list positions into adapter positions; with one
			// header and rows 0 to 4 visible this gives -1 to 3, and -1 is skipped below.
			int first = thematic.mListView.getFirstVisiblePosition()-thematic.mListView.getHeaderViewsCount();
			int last = thematic.mListView.getLastVisiblePosition()-thematic.mListView.getHeaderViewsCount();
			ArrayList tempArray = new ArrayList();
			for(int i = first;i<=last;i++)
			{
				if (i < 0)
					continue;
				tempArray.add(i);
			}
			// 向适配器传可见位置的数组
			if (thematic.mListView.getAdapter() instanceof HeaderViewListAdapter) 
			{
				// With headers or footers the list wraps the adapter, so the real adapter is
				// unwrapped first.
				HeaderViewListAdapter hvAdapter=(HeaderViewListAdapter) thematic.mListView.getAdapter();
				if(hvAdapter.getWrappedAdapter() instanceof BaseAdapterInterface){
				      ((BaseAdapterInterface)hvAdapter.getWrappedAdapter()).setCanLoadImgArray(tempArray);
				      ((BaseAdapterInterface)hvAdapter.getWrappedAdapter()).updateChange();
				}
			}
			else 
			{
				if(thematic.mListView.getAdapter() instanceof BaseAdapterInterface){
					((BaseAdapterInterface)thematic.mListView.getAdapter()).setCanLoadImgArray(tempArray);
					((BaseAdapterInterface)thematic.mListView.getAdapter()).updateChange();
				}
			}
		}
	}

}
