/*
 * Shows a list of Game items in rows of exchange_item, each with the game's icon and its name from
 * getStrGameNameInIdianStore. Rows are reused through a ViewHolder kept in the view's tag, and
 * items come from AbstractBaseAdapter's getItem.
 */
package com.aldero.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradelin.koohoo.R;
import com.aldero.model.Game;

public class ExchangeAdapter extends AbstractBaseAdapter {
	private DisplayImageOptions options;

	public ExchangeAdapter(Context context, Handler handler) {
		super(context, handler);
		// Icons fall back to defaulticon while loading or when the URL is empty, and loaded images
		// are cached in memory and on disc.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.defaulticon)
				.showStubImage(R.drawable.defaulticon)
				.cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.exchange_item, null);
			holder = new ViewHolder();

			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Game game = (Game) getItem(position);
		ImageLoader.getInstance().displayImage(game.getStrIconUrl(), holder.iv_icon,
				options);
		holder.tv_name.setText(game.getStrGameNameInIdianStore());

		return convertView;
	}

	/**
	 * Holds one row's child views, looked up once when the row is inflated.
	 */
	class ViewHolder {
		public ImageView iv_icon;
		public TextView tv_name;
	}

}
