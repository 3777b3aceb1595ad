/*
 * Binds the invite rows and turns the invite button into a Handler message, leaving the invitation
 * itself to the page. Icons load only for positions that canLoadImage allows. A finished load
 * redraws the whole list so that getView asks the loader again.
 */
package com.aldero.adapter;

import com.dradelin.koohoo.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldero.image.AsyncImageLoader;
import com.aldero.model.Game;

/**
 * "Play together": the games the user plays, each with an invite button. The button sends
 * message -977 with the row's Game in obj to the page's handler, which sends the invitation.
 * Icons load only for rows that canLoadImage allows.
 */
public class InvitePlayAdapter extends AbstractBaseAdapter {
	/**
	 * The page's handler must test for this same what value to act on the invite.
	 */
	private static final int MSG_INVITE = -977;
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

	public InvitePlayAdapter(Context context, Handler handler) {
		super(context, handler);
		mImageLoader = new AsyncImageLoader();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.invite_play_item, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
			holder.btn_invite = (Button) convertView.findViewById(R.id.btn_invite);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Game game = (Game) getItem(position);
		holder.tv_name.setText(game.getStrGameNameInIdianStore());
		// Size and type share one line: a size of 12 and a type of abc show "12MB  abc", with two
		// spaces between them.
		holder.tv_size.setText(game.getdGameSize() + "MB  " + game.getStrGameType());

		Bitmap bitmap = null;
		// Without permission no load starts and the placeholder stays.
		if (canLoadImage(position)) {
			bitmap = mImageLoader.loadBitmap(game.getStrIconUrl(), mImageCallback);
		}
		if (bitmap != null) {
			holder.iv_icon.setImageBitmap(bitmap);
		} else {
			holder.iv_icon.setImageResource(R.drawable.defaulticon);
		}

		// Replaced on every bind so a recycled row sends the game it now shows.
		holder.btn_invite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_INVITE, game));
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_size;
		Button btn_invite;
	}
}
