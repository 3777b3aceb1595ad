/*
 * Binds each user cell: the name, the play time with a minutes suffix, and the avatar from an
 * AsyncImageLoader. The avatar load starts on every bind, without the canLoadImage gate. A
 * finished load redraws all cells so getView can ask the loader again, and avatar_default shows
 * until then. The click listener is set anew on each bind so that it opens the user now in the
 * cell.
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
import com.aldero.model.SimpleUser;
import com.aldero.util.PageUtil;

/**
 * Users of one game card of PageVieLords (two per grid row): avatar, name and play time. A cell
 * opens the user's home page.
 */
public class IveLordUserAdapter extends AbstractBaseAdapter {
	private AsyncImageLoader mImageLoader;

	/**
	 * Shared by all cells; a failed load leaves the default avatar in place.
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

	public IveLordUserAdapter(Context context, Handler handler) {
		super(context, handler);
		mImageLoader = new AsyncImageLoader();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ive_lord_user_item, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SimpleUser user = (SimpleUser) getItem(position);
		holder.tv_name.setText(user.userName);
		// playGameTime is shown as it is, with the suffix appended: 35 shows as 35 followed by the
		// suffix.
		holder.tv_time.setText(user.playGameTime + "分钟");
		Bitmap bitmap = mImageLoader.loadBitmap(user.getUserIcon(), mImageCallback);
		if (bitmap != null) {
			holder.iv_head.setImageBitmap(bitmap);
		} else {
			holder.iv_head.setImageResource(R.drawable.avatar_default);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PageUtil.jump2HomePage(mContext, user.userID);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
		TextView tv_time;
	}
}
