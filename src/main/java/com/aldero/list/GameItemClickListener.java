/*
 * Tap handler for GameGridView: it takes the adapter item at the tapped position as a Game and
 * starts PageGameDetail with that game's goods ID under the extra key strGoodsID.
 */
package com.aldero.list;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.aldero.coolhu.PageGameDetail;
import com.aldero.model.Game;

class GameItemClickListener implements AdapterView.OnItemClickListener
{
	final GameGridView gridView;
	GameItemClickListener(GameGridView gamegridview)
	{
		super();
		this.gridView=gamegridview;
	}
	public void onItemClick(AdapterView adapterview,View pview ,int position,long id)
	{
		// The adapter must hold Game objects; any other item type fails this cast with
		// ClassCastException.
		Game mGame=(Game)gridView.getAdapter().getItem(position);
		
		Intent intent = new Intent();
		intent.putExtra("strGoodsID", mGame.getStrGoodsID());
		intent.setClass(gridView.mContext, PageGameDetail.class);
		gridView.mContext.startActivity(intent);		
	}
}
