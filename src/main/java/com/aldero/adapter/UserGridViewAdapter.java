/*
 * Shows a grid of User entries, each with a name and an avatar fetched by this adapter's own
 * AsyncImageLoader. getView inflates or reuses a Sort_ViewHolder, and initData sets the name and
 * asks the loader for the bitmap. If loadBitmap returns a bitmap it is shown; otherwise the
 * default avatar stays. A later imageLoaded callback makes update post notifyDataSetChanged, so
 * every visible cell is bound again and asks the loader once more.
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
import com.aldero.model.User;
import com.aldero.viewholder.Sort_ViewHolder;

import java.util.List;

public class UserGridViewAdapter extends BaseAdapter {
    private List data = null;
    private Context mContext = null;
    private Handler mHandler;
    /**
     * Holds only the holder most recently bound; getView assigns it before each use.
     */
    Sort_ViewHolder viewHolder = null;
    private AsyncImageLoader mImageLoader;

    public UserGridViewAdapter(Context context, List data) {
        this.mContext = context;
        this.data = data;
        // new Handler() binds to the looper of the thread that builds the adapter, so the adapter
        // must be built on the UI thread for update's posts to reach the grid.
        mHandler = new Handler();
        mImageLoader = new AsyncImageLoader();
    }
    

    private void initData(final int position, Sort_ViewHolder viewHolder , List data) {
    	
        viewHolder.tvName.setText(((User) data.get(position)).getName());

        Bitmap bitmap = mImageLoader.loadBitmap(((User) data.get(position)).getIconUrl(), new AsyncImageLoader.ImageCallback() {

            // A failed load leaves the default avatar and triggers no redraw.
            @Override
            public void imageLoadFailed(Bitmap imageBitmap, String userId) {
            }

            @Override
            public void imageLoaded(Bitmap imageBitmap, String userId) {
                // Posting through mHandler runs notifyDataSetChanged on the handler's thread
                // rather than the thread that delivers the callback.
                update();
            }
        });
        
        if(bitmap!=null){
            viewHolder.iconImageView.setImageBitmap(bitmap);
        }else{
        	viewHolder.iconImageView.setImageResource(R.drawable.avatar_default);
        }

    }


    final void update() {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();

                }
            });
        }
    }

	@Override
	public int getCount() {
		// data must be non-null from the constructor and from refreshData, or the grid throws on
		// its first count.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		 return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
        if (convertView == null) {
        	convertView = 
                    LayoutInflater.from(mContext).inflate(R.layout.g_sort_user, null);
            viewHolder = new Sort_ViewHolder();
           viewHolder.iconImageView = (ImageView)convertView.findViewById(R.id.iv_head);
            viewHolder.tvName = (TextView)convertView.findViewById(R.id.tv_content);
            // A single line with middle ellipsis keeps long names from wrapping and stretching a
            // grid cell.
            viewHolder.tvName.setEllipsize(TextUtils.TruncateAt.MIDDLE );
            viewHolder.tvName.setSingleLine();

            convertView.setTag(viewHolder);
        } else {
        	viewHolder= (Sort_ViewHolder) convertView.getTag();
        }
        // 初始化值
        initData(position, viewHolder , data);

        return convertView;
	}
	
    public void refreshData(List data) {
        // The list is used by reference, so later changes to the caller's list show up at the next
        // redraw.
        this.data = data;
        notifyDataSetChanged();
    }

}
