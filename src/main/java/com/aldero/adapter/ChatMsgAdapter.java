/*
 * Binds a list of MessageItem chat messages to four row layouts, chosen by sender (the other party
 * or the local user) and by picture versus text. getView inflates or recycles a row. setMsgContent
 * then fills in the time, name, text or photo and send state, and setContentEvent attaches click
 * handlers that post the item to the supplied Handler. Photos load through one AsyncImageLoader
 * per adapter, and each photo view is tagged with its URL so that a late callback for a recycled
 * row is dropped. bindView patches the send state of one row already on screen, and it does
 * nothing until setMsgListview has been called.
 */
package com.aldero.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradelin.koohoo.R;
import com.aldero.customview.MessagePullToRefreshListView;
import com.aldero.customview.RoundCornerImageView;
import com.aldero.image.AsyncImageLoader;
import com.aldero.image.BitmapUtil;
import com.aldero.model.LocalUser;
import com.aldero.model.MessageItem;
import com.aldero.model.MessageSource;
import com.aldero.model.MessageType;
import com.aldero.model.MsgTimeStatus;
import com.aldero.model.User;
import com.aldero.util.TextUtil;
import com.aldero.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Load Message items list
 */
public class ChatMsgAdapter extends BaseAdapter {

	private final static String LOG_TAG = ChatMsgAdapter.class
			.getSimpleName();
	private LayoutInflater mInflater;
	private AsyncImageLoader mAsyncImageLoader ;
	private MessagePullToRefreshListView mLvMsg;
	/**
	 * Backing list shared with the caller, held by reference and not copied; getCount, getItem and
	 * bindView read it directly, so changes made by the owner appear when the list is next
	 * redrawn.
	 */
	private List coll;
	Context context;
	Handler mHandler;
	private User mTargetUser;
	private long timeMark = 0;

	/**
	 * Row view type ids. getItemViewType returns only 0 to 3, and ListView keeps one recycle pool
	 * per id, so a recycled convertView always has the layout its type needs.
	 */
	private int IMVT_COM_TEXT_MSG = 0,
			    IMVT_TO_TEXT_MSG = 1,
			    IMVT_COM_PIC_MSG = 2,
			    IMVT_TO_PIC_MSG = 3,
				SYSTEM_MSG = 4;


 

	public ChatMsgAdapter(Context context, List coll,Handler handler) {
		this.context = context;
		this.coll = coll;
		this.mHandler = handler;
		mInflater = LayoutInflater.from(context);
		mAsyncImageLoader = new AsyncImageLoader();
	}

	public void clearAsyncImage(){
		mAsyncImageLoader.clearQuery();
		
	}
	
	public int getCount() {
		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two tests pick the type: source OTHER selects the incoming (com) pair and any other source
	 * the outgoing (to) pair; MSG_PIC selects the photo layout and every other message type the
	 * text layout. For example, a picture from OTHER gives 2.
	 */
	public int getItemViewType(int position) {
		MessageItem chatMsg = (MessageItem) coll.get(position);
		if (chatMsg.getMsgSource() == MessageSource.OTHER)
		{
			if(chatMsg.getMsgType() == MessageType.MSG_PIC){
				return IMVT_COM_PIC_MSG;
			}else{
				return IMVT_COM_TEXT_MSG;
			}
		} else {
			if(chatMsg.getMsgType() == MessageType.MSG_PIC){
				return IMVT_TO_PIC_MSG;
			}else{
				return IMVT_TO_TEXT_MSG;
			}
		}

	}

	/**
	 * Every id returned by getItemViewType must lie below this count, or ListView cannot index its
	 * recycle pools.
	 */
	public int getViewTypeCount() {
		return 5;
	}
 
	public View getView(int position, View convertView, ViewGroup parent) {
		final MessageItem item = (MessageItem) coll.get(position);
		int type = getItemViewType(position);
		ChatMsgViewHolder holder = null;
		// A new row inflates the layout for its type and caches every child view in a holder on
		// the tag. An id missing from that layout leaves the holder field null, which
		// setContentEvent checks for.
		if (convertView == null) {
			holder = new ChatMsgViewHolder();
			if (type == IMVT_COM_PIC_MSG) {
				convertView = mInflater.inflate(R.layout.chatting_item_msg_chat_com_photo, null);
			} else if (type == IMVT_COM_TEXT_MSG) {
				convertView = mInflater.inflate(R.layout.chatting_item_msg_chat_com_text, null);
			} else if (type == IMVT_TO_PIC_MSG) {
				convertView = mInflater.inflate(R.layout.chatting_item_msg_chat_to_photo, null);
			} else if (type == IMVT_TO_TEXT_MSG) {
				convertView = mInflater.inflate(R.layout.chatting_item_msg_chat_to_text, null);
			} 
			holder.tvContent = (TextView) convertView .findViewById(R.id.tv_chatcontent);
			holder.lySendPhoto = (LinearLayout) convertView .findViewById(R.id.ly_send_photo);
			holder.ivSendPhoto = (RoundCornerImageView) convertView .findViewById(R.id.iv_send_photo);
			holder.pbSending = (ProgressBar) convertView.findViewById(R.id.pb_sending);
			holder.tvSendTime = (TextView) convertView .findViewById(R.id.tv_sendtime);
			holder.tvUserName = (TextView) convertView .findViewById(R.id.tv_username);
			holder.ivHead = (RoundCornerImageView) convertView .findViewById(R.id.iv_userhead);
			holder.ivResend = (ImageView)convertView.findViewById(R.id.iv_resend);
			convertView.setTag(holder);
		} else {
			holder = (ChatMsgViewHolder) convertView.getTag();
			// Clears the previous message's photo from a recycled picture row so it does not show
			// under the new message while the new bitmap loads.
			if(type == IMVT_COM_PIC_MSG||type == IMVT_TO_PIC_MSG){
				holder.ivSendPhoto.setImageDrawable(null);
			}
		}
 
		setMsgContent(convertView, item, holder,position);
		setHeadImage(item, holder);
		setContentEvent(item, holder);
		
        return convertView;
	}
	
	private void  setHeadImage(MessageItem item, ChatMsgViewHolder holder){
		return;
	}
  
	
	/**
	 * Time (only where Util.setMsgsimeStatus marked DISPLAY), sender name, then the text with its
	 * faces or the photo (a local cache key or a URL), and the sending / resend state.
	 */
	private void setMsgContent(View convertView,MessageItem item ,ChatMsgViewHolder holder,int position){
		// getTime is in seconds and is multiplied to milliseconds, so 1000 becomes new
		// Date(1000000). The formatted text is stored on the item so later binds skip the
		// formatting.
		if (item.getTimeStatus() == MsgTimeStatus.DISPLAY) {
			if (TextUtils.isEmpty(item.getTimeStr())) {
				item.setTimeStr(new SimpleDateFormat("MM-dd HH:mm").format(new Date(item.getTime() * 1000)));
			}
			holder.tvSendTime.setText(item.getTimeStr());
			holder.tvSendTime.setVisibility(View.VISIBLE);
		} else {
			holder.tvSendTime.setVisibility(View.GONE);
		}
		holder.tvUserName.setText(item.getMsgSource() == MessageSource.OTHER ? item.getOtherUsername()
				: LocalUser.getIns().getNickName());
		if (item.getMsgType() == MessageType.MSG_PIC) {
			reLoadPhoto(item.getSendPhotoUrlS(), holder.ivSendPhoto);
		} else {
			holder.tvContent.setText(TextUtil.formatImage(item.getContent(), context));
		}
		// The progress bar shows only while sending. The resend icon shows only when the message
		// is neither sent nor sending.
		holder.pbSending.setVisibility(item.isSending() ? View.VISIBLE : View.GONE);
		holder.ivResend.setVisibility(item.isSend() || item.isSending() ? View.GONE : View.VISIBLE);
	}
	  
	private void reLoadPhoto (final String sUrl,final RoundCornerImageView ivSendPhoto) {
		// Tagging the view with its URL before loading lets the callback compare tags and drop a
		// bitmap that arrives after the view was recycled for another message.
		ivSendPhoto.setTag(R.id.iv_send_photo, sUrl);
		if(!TextUtils.isEmpty(sUrl)){
			Bitmap cacheImage = null;
			// A non-null return is applied right away below; a bitmap delivered later through the
			// callback is applied there after the tag check.
			cacheImage = mAsyncImageLoader.loadBitmap(sUrl,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap bm, String s) {
							if (!sUrl.equals(ivSendPhoto.getTag(R.id.iv_send_photo))) {
								return;
							}
							ViewGroup.LayoutParams para = ivSendPhoto.getLayoutParams();
					    	// computeHeightWidth turns the bitmap's size into a pair (index 0
					    	// width, index 1 height) that dip2px converts before it becomes the
					    	// view's layout size. FIT_XY stretches the bitmap to exactly that box.
					    	int[] aWh  =  BitmapUtil.computeHeightWidth(bm.getWidth(),bm.getHeight());
					    	para.width = Util.dip2px(context, aWh[0]);
					    	para.height = Util.dip2px(context, aWh[1]);
					    	ivSendPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
							ivSendPhoto.setLayoutParams(para);
							ivSendPhoto.setImageBitmap(bm);
						}

						@Override
						public void imageLoadFailed(Bitmap bm, String s) {
							
						}

					});
			if(cacheImage != null){
				ViewGroup.LayoutParams para = ivSendPhoto.getLayoutParams();
		    	int[] aWh  =  BitmapUtil.computeHeightWidth(cacheImage.getWidth(),cacheImage.getHeight());
		    	para.width = Util.dip2px(context, aWh[0]);
		    	para.height = Util.dip2px(context, aWh[1]);
		    	ivSendPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
				ivSendPhoto.setLayoutParams(para);
				ivSendPhoto.setImageBitmap(cacheImage);
			}
		}
	}
	

	 
   private void setContentEvent(final MessageItem item, final ChatMsgViewHolder holder){

	   

	   // Listeners are set again on every bind because the holder is reused for other items, and
	   // each closure captures the item being bound now.
	   if(holder.ivResend!=null){
		   holder.ivResend.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {   
				// ask the handler to resend this message
				Message msgReSend = new Message();
				msgReSend.obj = item;
				// The Handler receives -995 with the MessageItem as obj when the resend icon is
				// tapped.
				msgReSend.what = -995;
				mHandler.sendMessage(msgReSend);
			}
		   });
	   }
	   
	   // Text rows take the long press on the content, photo rows on the photo container. Both
	   // post -994 with the item, and returning true consumes the long press.
	   if( holder.tvContent!=null && item.getMsgType() != MessageType.MSG_PIC){
		   
		   holder.tvContent.setOnLongClickListener(new View.OnLongClickListener(){
			 
				@Override
				public boolean onLongClick(View v) { 
				
					// ask the handler to act on the whole message
					Message msgWop = new Message();
					msgWop.obj = item;
					msgWop.what = -994;
					mHandler.sendMessage(msgWop);
					return true;
				}
			   });	
		   
	   }else if(holder.lySendPhoto != null && item.getMsgType() == MessageType.MSG_PIC){
		   
		   holder.lySendPhoto.setOnLongClickListener(new View.OnLongClickListener(){
			 
				@Override
				public boolean onLongClick(View v) {
				
					// ask the handler to act on the whole message
					Message msgWop = new Message();
					msgWop.obj = item;
					msgWop.what = -994;
					mHandler.sendMessage(msgWop);
					return true;
				}
			   });	
				holder.lySendPhoto.setOnClickListener(new View.OnClickListener(){
			 
				@Override
				public void onClick(View v) { 
				}
			   });
				
	   }
	   
	   if(holder.tvContent!=null){
		   holder.tvContent.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
				 
				}	  
		   });	
	   }
		   
   }
   /**
    * Copies the send flags from msg onto the first list item with the same id, then updates that
    * row's views directly without a rebind. The child index is the list index minus the first
    * visible position, so item 12 with position 10 first on screen is child 2. A row off screen
    * gives null and is drawn later by getView from the updated flags. This path only hides the
    * progress bar and never shows it.
    */
   public void bindView(MessageItem msg){
	   if(null != mLvMsg )
	   { 
 
			int size = coll.size();
			for(int i = 0;i < size;i++){
				MessageItem item = (MessageItem) coll.get(i);  
				if(msg.id == item.id){
					item.setSend(msg.isSend());
					item.setSending(msg.isSending());
					int first = mLvMsg.getFirstVisiblePosition();   
					View v =  mLvMsg.getChildAt(i - first); 
					if(v!=null){
						 if(!item.isSending()){
							View sending = v.findViewById(R.id.pb_sending);
							sending.setVisibility(View.GONE);
						 }
						 View resend = v.findViewById(R.id.iv_resend);
						 if(item.isSend()){
							 resend.setVisibility(View.GONE); 
						 }else{
							 resend.setVisibility(View.VISIBLE); 
						 }
					} 
					break;
				}
			}
		}
   }

	public void setMsgListview(MessagePullToRefreshListView mLvMsg) {
		this.mLvMsg = mLvMsg;
	}
	
	public void setTargetUser(User mTargetUser) {
		this.mTargetUser = mTargetUser;
	}
}
