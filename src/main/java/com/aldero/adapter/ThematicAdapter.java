package com.aldero.adapter;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldero.coolhu.PageBanner;
import com.aldero.model.Banner;

public class ThematicAdapter extends AbstractBaseAdapter{

    private DisplayImageOptions options;
    public ThematicAdapter(Context context,Handler handler){
    	super(context, handler);
    	// The context must be an Activity, or this cast throws; mContext is used to start the
    	// banner page.
    	this.mContext = (Activity)context;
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
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		final Banner item = (Banner) getItem(position);
		// Rows whose image may not load yet, or that have no URL, get the default avatar, so a
		// recycled row never keeps the previous item's picture.
		if (!TextUtils.isEmpty(item.getStrImageUrl()) && canLoadImage(position)) {
			ImageLoader.getInstance().displayImage(item.getStrImageUrl(), holder.iv_icon, options);

        } else {
            holder.iv_icon.setImageResource(R.drawable.avatar_default);
        }

        holder.tv_title.setText(item.getImageName());
        /* 主题点进去后展示同一个主题内的广告的页面*/
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				int intCategory = item.getGameCategory();
				intent.putExtra("BANNER_GAME_CATEGORY", intCategory);
				intent.setClass(mContext, PageBanner.class);
				mContext.startActivity(intent);
			}
		});

		return convertView;
    }
	
	class ViewHolder{
		ImageView iv_icon;
		TextView tv_title;
	}
	
}
