/*
 * Draws the leaderboard rows and loads their images through one AsyncImageLoader. getView fills a
 * ViewHolder kept in each row's tag, and setImage asks the loader for a bitmap, showing a
 * placeholder until it has one. When a load finishes, the shared callback calls
 * notifyDataSetChanged, so the rows are bound again and setImage asks the loader once more. Unlike
 * the canLoadImage adapters, every bind here starts its loads.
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
import android.widget.TextView;

import com.aldero.image.AsyncImageLoader;
import com.aldero.model.Game;
import com.aldero.model.User;
import com.aldero.util.PageUtil;

import java.util.ArrayList;

/**
 * The game lord leaderboard: a numbered list of users with their number of lord games and up to
 * four of those games. A game icon opens the game, the row opens the user's home page.
 */
public class GameLordAdapter extends AbstractBaseAdapter {
	private AsyncImageLoader mImageLoader;

	/**
	 * One callback shared by all rows: a finished load redraws the whole list instead of setting
	 * one ImageView, so a recycled row never gets a bitmap meant for the user it showed before.
	 * Failed loads leave the placeholder.
	 */
	private AsyncImageLoader.ImageCallback mImageCallback = new AsyncImageLoader.ImageCallback() {

		@Override
		public void imageLoadFailed(Bitmap bitmap, String url) {
		}

		@Override
		public void imageLoaded(Bitmap bitmap, String url) {
			notifyDataSetChanged();
		}
	};

	public GameLordAdapter(Context context, Handler handler) {
		super(context, handler);
		mImageLoader = new AsyncImageLoader();
	}

	/**
	 * Called when the page is destroyed: drops the list and the image loads still waiting.
	 */
	public void release() {
		// With the list null, getCount returns 0, so the redraw caused by a late callback binds no
		// rows.
		mDataList = null;
		mImageLoader.clearQuery();
	}

	/**
	 * Shows the loader's bitmap when it returns one at once, otherwise defaultRes; a later load
	 * reaches the view only through mImageCallback's redraw.
	 */
	private void setImage(ImageView iv, String url, int defaultRes) {
		Bitmap bitmap = mImageLoader.loadBitmap(url, mImageCallback);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
		} else {
			iv.setImageResource(defaultRes);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.game_lord_item, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_sign = (TextView) convertView.findViewById(R.id.tv_sign);
			holder.iv_gender = (ImageView) convertView.findViewById(R.id.iv_gender);
			holder.tv_lords = (TextView) convertView.findViewById(R.id.tv_lords);
			holder.iv_game[0] = (ImageView) convertView.findViewById(R.id.iv_game0);
			holder.iv_game[1] = (ImageView) convertView.findViewById(R.id.iv_game1);
			holder.iv_game[2] = (ImageView) convertView.findViewById(R.id.iv_game2);
			holder.iv_game[3] = (ImageView) convertView.findViewById(R.id.iv_game3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final User user = (User) getItem(position);
		setImage(holder.iv_icon, user.getIconUrl(), R.drawable.avatar_default);
		// The rank is computed left to right as an int before the text is joined: position 2 with
		// the name "abc" shows "3.abc".
		holder.tv_name.setText(position + 1 + "." + user.getName());
		holder.tv_sign.setText(user.getGexingqianming());
		holder.tv_lords.setText(String.valueOf(user.getGameLords()));
		// Sex 0 selects nernbian, any other value nbian, as in FlowersAdapter.
		if (user.getSex() == 0)
			holder.iv_gender.setBackgroundResource(R.drawable.nernbian);
		else
			holder.iv_gender.setBackgroundResource(R.drawable.nbian);

		// Each slot shows the user's game at its index or is hidden, so a recycled row keeps no game
		// of the previous user; games past the fourth get no slot.
		ArrayList games = user.getRecentGames();
		for (int i = 0; i < holder.iv_game.length; i++) {
			ImageView iv = holder.iv_game[i];
			if (i < games.size()) {
				final Game game = (Game) games.get(i);
				iv.setVisibility(View.VISIBLE);
				setImage(iv, game.getStrIconUrl(), R.drawable.defaulticon);
				// A fresh listener per bind captures this slot's game and replaces the one the
				// recycled row had.
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PageUtil.jump2GameDetail(mContext, game.getStrGoodsID());
					}
				});
			} else {
				iv.setVisibility(View.GONE);
			}
		}

		// Set on every bind so the click opens the user now bound, not the one the recycled row
		// showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PageUtil.jump2HomePage(mContext, user.getId());
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_sign;
		ImageView iv_gender;
		TextView tv_lords;
		/**
		 * Four slots, matching iv_game0 to iv_game3; the loop in getView runs over this length.
		 */
		ImageView[] iv_game = new ImageView[4];
	}
}
