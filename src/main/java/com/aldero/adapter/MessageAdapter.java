package com.aldero.adapter;

import com.dradelin.koohoo.R;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldero.coolhu.PageMyCoolHu;
import com.aldero.image.AsyncImageLoader;
import com.aldero.model.MessageRecord;
import com.aldero.model.MessageType;
import com.aldero.model.User;
import com.aldero.util.Logger;
import com.aldero.util.TextUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xml.sax.XMLReader;

/**
 * One row per MessageRecord in msgRecords, showing chat name, last message, unread badge and
 * avatar. Row clicks and long presses are passed to mHandler as the row position only.
 */
public class MessageAdapter extends BaseAdapter {

    private static final String LOG_TAG = "MessageAdapter";
    private List msgRecords = null;
    Context context = null;
    private LayoutInflater inflater = null;
    private AsyncImageLoader mAsyncImageLoader = null;
    Handler mHandler = null;


    /**
     * The list is kept by reference, not copied. After changing it, call notifyDataSetChanged or
     * notifyDataAll. Each adapter owns its own AsyncImageLoader.
     */
    public MessageAdapter(List msgRecords, Context context, Handler handler) {
        this.msgRecords = msgRecords;
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mAsyncImageLoader = new AsyncImageLoader();
        this.mHandler = handler;
    }

    /**
     * Caches a row's child views, so findViewById runs only when a row is first inflated.
     */
    static class HolderView {
        public ImageView ivHead;
        public TextView tvChatName;
        public TextView tvLastMsg;
        public TextView tvLasttime;
        public TextView tvUnreadCount;

    }

    @Override
    public int getCount() {
        // msgRecords must be non-null; this also logs on every call.
        Logger.getInstance().d(LOG_TAG, "size=" + msgRecords.size());
        return msgRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return msgRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Logger.getInstance().w(LOG_TAG, "getView,position=" + position);
        HolderView holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.component_message_content,
                    null);
            holder = new HolderView();
            holder.ivHead = (ImageView) convertView
                    .findViewById(R.id.ivMessageHead);
            holder.tvChatName = (TextView) convertView
                    .findViewById(R.id.tvChatName);
            holder.tvLasttime = (TextView) convertView
                    .findViewById(R.id.tvMessageLastTime);
            holder.tvLastMsg = (TextView) convertView
                    .findViewById(R.id.tvMessageNewMsg);
            holder.tvUnreadCount = (TextView) convertView
                    .findViewById(R.id.tvUnreadCount);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }

        // The list is raw, so every element must be a MessageRecord or this cast throws
        // ClassCastException.
        final MessageRecord record = (MessageRecord) msgRecords.get(position);
        holder.tvChatName.setText(record.getChatUsername());
        holder.tvLasttime.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(record.getNewMsgTime() * 1000)));
        setLastMsgContent(holder, record);
        // The badge shows only for a positive count; zero or less hides it with GONE, so it takes
        // no space.
        if (record.getUnReadCount() > 0) {
            holder.tvUnreadCount.setVisibility(View.VISIBLE);
            holder.tvUnreadCount.setText(String.valueOf(record.getUnReadCount()));
        } else {
            holder.tvUnreadCount.setVisibility(View.GONE);
        }
        final String targetUrl = record.getTargetUrl();

        if (targetUrl != null) {
            // The callback writes into the holder that was bound when the load started.
            final HolderView tempHolder = holder;
            // A non-null return is shown at once. On null, the default head shows until
            // imageLoaded or imageLoadFailed replaces it.
            Bitmap bitmap = mAsyncImageLoader.loadBitmap(targetUrl,
                    new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Bitmap bitmap, String url) {
                            // A null bitmap here leaves whatever image is already showing.
                            if (bitmap != null) {
                                tempHolder.ivHead.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void imageLoadFailed(Bitmap bitmap, String url) {
                            tempHolder.ivHead
                                    .setImageResource(R.drawable.header_default);
                        }
                    });

            if (bitmap != null) {
                holder.ivHead.setImageBitmap(bitmap);
            } else {
                holder.ivHead.setImageResource(R.drawable.header_default);
            }
        } else {
            holder.ivHead.setImageResource(R.drawable.header_default);
        }
        // Listeners are reset on every bind, not only on inflate, so a recycled row acts on its
        // current position and record.
        setViewEvent(position, convertView, holder, record);
        return convertView;
    }

    /**
     * The loader is private, so this is the only way for callers to reach its clearQuery.
     */
    public void clearAsync() {
        mAsyncImageLoader.clearQuery();
    }

    /**
     * set the last message's content
     */
    private void setLastMsgContent(HolderView holder, MessageRecord record) {
        // Pictures get a fixed label. Text goes through Html.fromHtml and then
        // TextUtil.formatImage. Other types pass raw content to formatImage. Null, empty or
        // whitespace-only content clears the line.
        if (record.getMsgType() == MessageType.MSG_PIC) {
            holder.tvLastMsg.setText("[图片]");
        } else if (record.getMsgType() == MessageType.MSG_TEXT) {
            if (record.getNewMsgContent() != null &&
                    !record.getNewMsgContent().trim().equals("")) {
                SpannableString span = TextUtil.formatImage(Html.fromHtml(record.getNewMsgContent(), null, new Html.TagHandler() {
                    // The handler only logs and never writes to output, so the span is exactly
                    // what Html.fromHtml builds.
                    @Override
                    public void handleTag(boolean opening, String tag,
                                          Editable output, XMLReader xmlReader) {
                        Logger.getInstance().d(LOG_TAG, "Html.from tag=" + tag);
                        if (tag == null) {
                            return;
                        }
                        if (!tag.trim().equals("a")) {
                            return;
                        }
                        String href = null;
                        try {
                            href = (String) xmlReader.getProperty("href");
                            Logger.getInstance().d(LOG_TAG, "Html.from userid=" + href);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }), context);
                holder.tvLastMsg.setText(span);
            } else {
                holder.tvLastMsg.setText("");
            }

        } else if (record.getNewMsgContent() != null &&
                !record.getNewMsgContent().trim().equals("")) {
            holder.tvLastMsg.setText(TextUtil.formatImage(record.getNewMsgContent(), context));
        } else {
            holder.tvLastMsg.setText("");
        }
    }

    /**
     * sets the click listeners of the head image and the item view
     */
    private void setViewEvent(final int position, View convertView, HolderView holder, final MessageRecord record) {
        // The head opens the other user's page. It passes a User built from this record's other
        // user id, chat name and target URL.
        holder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User other = new User();
                other.setId(record.getOtherUserid());
                other.setName(record.getChatUsername());
                other.setIconUrl(record.getTargetUrl());
                Intent in = new Intent(context, PageMyCoolHu.class);
                // putExtra accepts the User only as Serializable or Parcelable, and the receiving
                // page must use the same key.
                in.putExtra("common_base_object", other);
                context.startActivity(in);
            }
        });
        // Returning true consumes the long press, so no click fires after it.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Message msg = new Message();
                msg.what = -987;
                // Only the index is sent. If the list changes before the handler runs, the index
                // may point to a different record.
                msg.arg1 = position;
                mHandler.sendMessage(msg);
                return true;
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendMessage may be called from any thread; mHandler still processes the message
                // on its own looper.
                new Thread() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = -986;
                        msg.arg1 = position;
                        mHandler.sendMessage(msg);
                    }
                }.start();
            }
        });
    }

    /**
     * sendBroadcast is asynchronous, so receivers of this action run after the list has been told
     * to refresh.
     */
    public void notifyDataAll() {
        Intent intent = new Intent();
        intent.setAction("msg.message.unread.broadcast");
        context.sendBroadcast(intent);
        notifyDataSetChanged();
    }

    /**
     * This does not refresh the view; call notifyDataSetChanged or notifyDataAll afterwards.
     */
    public void setList(List messages) {
        msgRecords = messages;
    }
}
