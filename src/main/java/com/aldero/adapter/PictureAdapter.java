/*
 * Feeds a grid of Picture items from a LinkedList into recycled item views, loading each thumbnail
 * through the shared ImageLoader with one set of display options built in the constructor. Tapping
 * a thumbnail hands a download to DownloadFileService, with a save path on external storage or in
 * app-private files. When the picture has no download URL, the tap instead notifies the Handler
 * supplied by the owner. refreshData swaps the whole backing list and asks the attached view to
 * redraw.
 */
package com.aldero.adapter;

import com.dradelin.koohoo.R;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldero.convey.util.FileUtil;
import com.aldero.flow.data.AppData;
import com.aldero.flow.service.DownloadFileService;
import com.aldero.model.Picture;
import com.aldero.util.Util;
import com.aldero.viewholder.Picture_ViewHolder;

import java.util.LinkedList;

public class PictureAdapter extends BaseAdapter {
    private static final String TAG = "PictureAdapter";

    private Picture_ViewHolder viewHolder;
    private DisplayImageOptions options;
    /**
     * Backing list of Picture objects, cast on every read; refreshData replaces the reference
     * wholesale.
     */
    private LinkedList data = null;
    private LayoutInflater mInflater = null;
    Context mContext = null;
    /**
     * Receives the empty message sent when a tapped picture has no download URL.
     */
    Handler mHandler = null;

    public PictureAdapter(Context context, LinkedList data, Handler handler) {
        this.data = data;
        this.mContext = context;
        this.mHandler = handler;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only an empty list at construction shows the no-more text; a later refreshData with an
        // empty list shows nothing.
        if (data.size() == 0) {
            Util.markText(mContext, mContext.getResources().getString(R.string.no_more));
        }
        // Options shared by every thumbnail: the default icon stands in both while loading and
        // when the URI is empty, and loaded images are cached in memory and on disc.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.defaulticon)
                .showStubImage(R.drawable.defaulticon)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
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
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A reused row already carries its holder in the tag, so the view lookup runs only when a
        // row is first inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_grida, null);
            viewHolder = new Picture_ViewHolder();
            viewHolder.picImage = (ImageView) convertView.findViewById(R.id.picImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Picture_ViewHolder) convertView.getTag();
        }

        initData(position, viewHolder, data);
        return convertView;
    }

    private void initData(int position, Picture_ViewHolder holder, LinkedList list) {
        final Picture picture = (Picture) list.get(position);
        ImageLoader.getInstance().displayImage(picture.getPicUrl(), holder.picImage, options);
        // The listener is set again on each bind so a recycled view captures the picture now at
        // this position, not the one it showed before.
        holder.picImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(picture.getDownLoadUrl())) {
                    mHandler.sendEmptyMessage(-975);
                } else {
                    downLoad(picture.getDownLoadUrl(), mContext);
                }
            }
        });
    }

    public void recycleBitmap() {

    }

    public void refreshData(LinkedList data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    final void downLoad(String strUrl, Context context) {
        try {
            Intent intent = new Intent(context, DownloadFileService.class);
            // Keeps the leading slash, e.g. a URL ending in files/b.png gives /b.png, so the name
            // can be appended straight to a directory; a URL with no slash makes substring throw,
            // and the catch below swallows it.
            String tempStrSaveName = strUrl.substring(strUrl.lastIndexOf("/"), strUrl.length());
            String strSavePatch = "";
            // Uses the external card directory when FileUtil reports it available, otherwise the
            // app's internal files directory.
            if (FileUtil.isSdRun()) {
                strSavePatch = AppData.sdCardDir + tempStrSaveName;
            } else {
                strSavePatch = context.getFilesDir().toString() + tempStrSaveName;
            }
            intent.putExtra("url", strUrl);
            intent.putExtra("savePath", strSavePatch);
            // The service gets the source and destination only through the url and savePath
            // extras.
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
