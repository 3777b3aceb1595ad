/*
 * Grid of users that measures itself to show every row and, when inflated from a layout, opens the
 * tapped user's page through PeopleItemClickListener using the context stored here.
 */
package com.aldero.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.aldero.listener.IOnPersonPageClicListener;

public class PeopleGridView extends GridView{

	private IOnPersonPageClicListener oClickListener = null;
	
	private AdapterView.OnItemClickListener shotClickLis = new PeopleItemClickListener(this);
	Context context = null;
	public PeopleGridView(Context context)
	{
		super(context);
		this.context = context;
	}

	public PeopleGridView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		// Only this constructor installs the tap handler; a grid built with the one-argument
		// constructor leaves taps unhandled.
		this.setOnItemClickListener(shotClickLis);
	}
	 @Override
	  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	  {
		   // AT_MOST with Integer.MAX_VALUE >> 2 lets the grid take the height of all its rows, as
		   // in GameGridView.
		   int expandSpec = View.MeasureSpec.makeMeasureSpec(
		     Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		    super.onMeasure(widthMeasureSpec, expandSpec); 
	  }
	 
	 public void setPeopleListener(IOnPersonPageClicListener oListener)
	 {
		 oClickListener = oListener;
	 }
	 
}
