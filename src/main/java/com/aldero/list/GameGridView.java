/*
 * Grid of games that sizes itself to show every row and, when inflated from a layout, opens the
 * tapped game's detail screen through GameItemClickListener, which reads the context kept here.
 */
package com.aldero.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class GameGridView extends GridView{

	Context mContext = null;

	private AdapterView.OnItemClickListener shotClickLis = new GameItemClickListener(this);
	
	public GameGridView(Context context)
	{
		super(context);
		mContext = context;
	}

	public GameGridView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.setOnItemClickListener(shotClickLis);
		this.mContext = context;
	}
	 @Override
	  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	  {
		   // Integer.MAX_VALUE >> 2 is the largest size that fits beside the mode bits of a
		   // MeasureSpec; with AT_MOST the grid measures all its rows instead of scrolling within
		   // a fixed height.
		   int expandSpec = View.MeasureSpec.makeMeasureSpec(
		     Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		    super.onMeasure(widthMeasureSpec, expandSpec); 
	  }
}
