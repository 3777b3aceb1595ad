/*
 * Binds Banner items to rows of a themed list, showing each banner's image and name and sending
 * row taps to one click listener set from outside. getView reuses rows through a ViewHolder and
 * loads the image with Universal Image Loader. It loads only when the URL is non-empty and
 * canLoadImage(position) allows it, and otherwise shows the default avatar.
 */
package com.aldero.adapter;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldero.model.Banner;

public class ThematicAdapter extends AbstractBaseAdapter{

    private DisplayImageOptions options;
    private View.OnClickListener mOnClickListener;//按广告类别跳转（Thematic）
    public ThematicAdapter(Context context,Handler handler){
    	super(context, handler);
    	// The context must be an Activity, or this cast throws.
    	this.mContext = (Activity)context;
    	// Shows defaulticon while loading and for an empty URI, and caches images both in memory
    	// and on disc.
    	options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.defaulticon).showStubImage(R.drawable.defaulticon).cacheInMemory().cacheOnDisc().build();
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.g_theme, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.title);
			// The holder is stored under the keyed tag R.id.title because the plain tag is
			// overwritten with the Banner below, so the two tags must stay separate.
			convertView.setTag(R.id.title, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.title);
		}


		final Banner item = (Banner) getItem(position);
		// Rows whose position canLoadImage rejects get the avatar placeholder, not the loader's
		// defaulticon.
		if (!TextUtils.isEmpty(item.getStrImageUrl()) && canLoadImage(position)) {
			ImageLoader.getInstance().displayImage(item.getStrImageUrl(), holder.iv_icon, options);

        } else {
            holder.iv_icon.setImageResource(R.drawable.avatar_default);
        }

        holder.tv_title.setText(item.getImageName());
        /* 主题点进去后按广告类别打开对应页面并上报点击（Thematic.onClick 读行的tag）*/
        convertView.setTag(item);
        // Each row keeps the listener value it had when bound, so rows bound before
        // setOnClickListener get null until they are bound again.
        convertView.setOnClickListener(mOnClickListener);

		return convertView;
    }
	
	public void setOnClickListener(View.OnClickListener l) {
		mOnClickListener = l;
	}

	class ViewHolder{
		ImageView iv_icon;
		TextView tv_title;
	}
	
}
