package com.aldero.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.a.a.b.f;
import com.dradelin.koohoo.R;
import com.aldero.model.Game;

/**
 * Shows one icon and the store name for each item, so every item must be a Game.
 */
public class ExchangeAdapter extends AbstractBaseAdapter {
	private d_2 options;

	public ExchangeAdapter(Context context, Handler handler) {
		super(context, handler);
		options = new e_2().b()
				.a()
				.d().e().f();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates exchange_item and caches its two views in the tag. A recycled row
		// reuses that holder.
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
		f.a().a(game.getStrIconUrl(), holder.iv_icon,
				options);
		holder.tv_name.setText(game.getStrGameNameInIdianStore());

		return convertView;
	}

	class ViewHolder {
		public ImageView iv_icon;
		public TextView tv_name;
	}

}
