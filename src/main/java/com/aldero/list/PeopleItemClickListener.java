/*
 * Tap handler for PeopleGridView: it takes the User at the tapped position and starts PageMyCoolHu
 * with that user's id in the USERID extra.
 */
package com.aldero.list;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.aldero.coolhu.PageMyCoolHu;
import com.aldero.model.User;

class PeopleItemClickListener implements AdapterView.OnItemClickListener
{
	final PeopleGridView gridView;
	PeopleItemClickListener(PeopleGridView peoplegridview)
	{
		super();
		this.gridView=peoplegridview;
	}
	public void onItemClick(AdapterView adapterview,View pview ,int position,long id)
	{		
		// Requires an adapter of User items; any other type fails the cast.
		User mUser=(User)gridView.getAdapter().getItem(position);
		Intent intent = new Intent(gridView.context,PageMyCoolHu.class);
		intent.putExtra("USERID", mUser.getId());
		gridView.context.startActivity(intent);		
	}
}
