/*
 * Binds gift bag game rows: the name always, and the icon only for positions that canLoadImage
 * allows, with the placeholder otherwise. The gifts are laid out in a LinearLayout by asking a
 * SimpleGiftBagAdapter for each view in turn, so they sit inside the row instead of in a nested
 * list. A finished icon load redraws the whole list, and getView then asks the loader again.
 */
package com.aldero.adapter;

import com.dradelin.koohoo.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.image.AsyncImageLoader;
import com.aldero.model.GiftBagGame;

import java.util.ArrayList;

/**
 * The gift bag page: one row per GiftBagGame, its icon and name, and under them the game's gifts
 * as SimpleGiftBagAdapter draws them (get the serial number, share). The icon loads only when
 * canLoadImage allows the row. A press on the row itself is handled by the page.
 */
public class GiftBagGameAdapter extends AbstractBaseAdapter {
	private AsyncImageLoader mImageLoader;

	private AsyncImageLoader.ImageCallback mImageCallback = new AsyncImageLoader.ImageCallback() {

		@Override
		public void imageLoadFailed(Bitmap bitmap, String url) {
		}

		@Override
		public void imageLoaded(Bitmap bitmap, String url) {
			notifyDataSetChanged();
		}
	};

	public GiftBagGameAdapter(Context context, ArrayList games, Handler handler) {
		super(context, handler);
		// Set directly, so the list is ready without setDataList; refreshData replaces it later.
		mDataList = games;
		mImageLoader = new AsyncImageLoader();
	}

	/**
	 * Takes the caller's list as it is and redraws at once.
	 */
	public void refreshData(ArrayList games) {
		mDataList = games;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gift_bag_game_item, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ll_gifts = (LinearLayout) convertView.findViewById(R.id.ll_gifts);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GiftBagGame game = (GiftBagGame) getItem(position);
		holder.tv_name.setText(game.gameName);

		Bitmap bitmap = null;
		// Rows outside the allowed positions start no load and keep the placeholder until the page
		// hands over new positions and redraws.
		if (canLoadImage(position)) {
			bitmap = mImageLoader.loadBitmap(game.gameIconUrl, mImageCallback);
		}
		if (bitmap != null) {
			holder.iv_icon.setImageBitmap(bitmap);
		} else {
			holder.iv_icon.setImageResource(R.drawable.defaulticon);
		}

		// The gift rows are rebuilt on every bind, since a recycled row may belong to another
		// game.
		holder.ll_gifts.removeAllViews();
		// A new SimpleGiftBagAdapter is made on each bind, and its getView gets no convertView, so
		// every gift view is inflated anew each time the row is bound.
		SimpleGiftBagAdapter gifts = new SimpleGiftBagAdapter(mContext, game, game.giftbagsList);
		for (int i = 0; i < gifts.getCount(); i++) {
			holder.ll_gifts.addView(gifts.getView(i, null, holder.ll_gifts));
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		LinearLayout ll_gifts;
	}
}
