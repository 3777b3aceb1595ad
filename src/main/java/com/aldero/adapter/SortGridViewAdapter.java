/*
 * Fills a grid of categories from a List. Each cell shows the category's label and, when it has an
 * icon URL, an icon loaded through the shared ImageLoader, with default-icon placeholders and
 * memory and disc caching. Cells are recycled through a Sort_ViewHolder stored in each view's tag.
 * refreshData swaps the list and redraws.
 */
package com.aldero.adapter;

import com.dradelin.koohoo.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldero.model.Category;
import com.aldero.viewholder.Sort_ViewHolder;

import java.util.List;

public class SortGridViewAdapter extends BaseAdapter {
    /**
     * Elements are cast to Category when bound; refreshData replaces the whole list.
     */
    private List data = null;
    private Context mContext = null;
    private Sort_ViewHolder viewHolder = null;
    private DisplayImageOptions options;

    public SortGridViewAdapter(Context context, List data) {
        this.mContext = context;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.defaulticon)
                .showStubImage(R.drawable.defaulticon)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        this.data = data;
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
        // Every cell reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A holder is built only when a cell is first inflated; a reused cell gets its holder back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_sort_grida, null);
            viewHolder = new Sort_ViewHolder();
            viewHolder.iconImageView = (ImageView) convertView
                    .findViewById(R.id.sortImage);
            viewHolder.tvName = (TextView) convertView
                    .findViewById(R.id.sortName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Sort_ViewHolder) convertView.getTag();
        }
        initData(position, viewHolder, data);
        return convertView;
    }

    private void initData(int position, Sort_ViewHolder holder, List list) {

        holder.tvName.setText(((Category) list.get(position)).getStrLabel());
        // An empty or null icon URL skips the load and leaves the image view unchanged.
        if (!TextUtils.isEmpty(((Category) list.get(position)).getStrIconUrl())) {
            ImageLoader.getInstance().displayImage(((Category) list.get(position)).getStrIconUrl(), holder.iconImageView, options);
        }
    }

    public void recycleBitmap() {

    }

    public void refreshData(List data) {
        // The list swap and the change notice run together under the adapter's own monitor.
        synchronized (this) {
            this.data = data;
            this.notifyDataSetChanged();
        }
    }
}
