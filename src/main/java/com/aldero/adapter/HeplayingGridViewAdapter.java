/*
 * Fills the grid cells of suggested games: getView recycles cells with a Sort_ViewHolder, and
 * initData writes the name and the icon. The icon comes from an AsyncImageLoader. When a load
 * finishes, its callback calls update, which posts notifyDataSetChanged through mHandler so every
 * cell is bound again and asks the loader once more. Image loads start on every bind, with no
 * canLoadImage gate.
 */
package com.aldero.adapter;

import com.dradelin.koohoo.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldero.image.AsyncImageLoader;
import com.aldero.model.Game;
import com.aldero.viewholder.Sort_ViewHolder;

import java.util.List;

/**
 * "You may also like" games of the game detail page: icon and name per cell. It wraps the game's
 * own list, so games added to it show after notifyDataSetChanged. getItem returns the Game that
 * GameGridView opens on a click.
 */
public class HeplayingGridViewAdapter extends BaseAdapter {
	private List data = null;
	private Context mContext = null;
	private Handler mHandler;
	private AsyncImageLoader mImageLoader;

	public HeplayingGridViewAdapter(Context context, List data) {
		this.mContext = context;
		this.data = data;
		// Built on the main thread, so update() reaches the UI.
		mHandler = new Handler();
		mImageLoader = new AsyncImageLoader();
	}

	/**
	 * The position must lie within data, and the cast requires every element to be a Game.
	 */
	private void initData(int position, Sort_ViewHolder viewHolder) {
		Game game = (Game) data.get(position);
		viewHolder.tvName.setText(game.getStrGameNameInIdianStore());

		// A non-null result is drawn at once; otherwise the loaded icon is drawn by the rebind
		// that update() causes.
		Bitmap bitmap = mImageLoader.loadBitmap(game.getStrIconUrl(), new AsyncImageLoader.ImageCallback() {

			@Override
			public void imageLoadFailed(Bitmap imageBitmap, String url) {
			}

			@Override
			public void imageLoaded(Bitmap imageBitmap, String url) {
				// A new callback is made per bind; each finished load redraws the whole grid
				// instead of one cell, so a recycled cell never gets another game's icon.
				update();
			}
		});

		if (bitmap != null) {
			viewHolder.iconImageView.setImageBitmap(bitmap);
		} else {
			viewHolder.iconImageView.setImageResource(R.drawable.defaulticon);
		}
	}

	final void update() {
		// Posting runs notifyDataSetChanged on mHandler's thread whatever thread calls update,
		// after the work already queued there.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Sort_ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.g_sort_user, null);
			viewHolder = new Sort_ViewHolder();
			viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_content);
			// Set once when the cell is built: a long name keeps its start and end, and its middle
			// is cut.
			viewHolder.tvName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			viewHolder.tvName.setSingleLine();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (Sort_ViewHolder) convertView.getTag();
		}
		initData(position, viewHolder);
		return convertView;
	}
}
