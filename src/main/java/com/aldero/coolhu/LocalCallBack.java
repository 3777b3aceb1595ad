/*
 * Main-thread callback behind PageChat.mHandler that dispatches on negative what codes. -991
 * uploads a message on a worker thread, stores it and posts -988, and -988 redraws the list and
 * scrolls to its end. -994 records the long-pressed message and opens the copy/delete dialog,
 * while -995 only records it. -989 and -993 toggle the expand and face panels.
 */
package com.aldero.coolhu;

import android.os.Handler;
import android.os.Message;

import com.aldero.cache.CacheHandler;
import com.aldero.image.BitmapUtil;
import com.aldero.model.MessageItem;
import com.aldero.model.MessageType;
import com.aldero.util.HttpTool;
import com.aldero.util.Logger;

import java.util.Vector;

class LocalCallBack implements Handler.Callback {
    private static final String LOG_TAG = "ChatActivity";

    final PageChat chat;

   LocalCallBack(PageChat pagechat){
   	   chat = pagechat;
   }
   
   public boolean handleMessage(Message msg) {
       switch (msg.what)
		{
		
		// outgoing message queued for sending: sent off the main thread, then stored and the
		// list redrawn (-988)
		case -991: {
			final MessageItem item = (MessageItem) msg.obj;
			new Thread() {
				@Override
				public void run() {
					// Text messages send an empty photo array; picture messages read their bitmap
					// back from the cache by the item's photo key.
					byte[] photo = new byte[0];
					if (item.getMsgType() == MessageType.MSG_PIC) {
						photo = BitmapUtil.bitmap2Bytes(CacheHandler.getInstance().getCacheBitmap(item.getPhotoKey()), 60);
					}
					int code = HttpTool.sendMessage(item.getOtherUserid(), item.getContent(), photo);
					Logger.getInstance().d(LOG_TAG, "send code=" + code);
					// Only result code 1 counts as sent.
					item.setSend(code == 1);
					item.setSending(false);
					Vector<MessageItem> items = new Vector<MessageItem>();
					items.add(item);
					chat.mMsgService.saveMessageItem(items);
					// Views cannot be touched from this worker, so the redraw is posted back to
					// the main thread as -988.
					chat.mHandler.sendEmptyMessage(-988);
				}
			}.start();
			break;
		}
		
		
		case -994:{
			chat.curDelMsg = (MessageItem) msg.obj;
			Logger.getInstance().d(LOG_TAG, "content="+chat.curDelMsg.getContent());
			// 4 and 5 are PageChat's text and non-text dialog ids; other message types get no
			// dialog.
			if(chat.curDelMsg.getMsgType()==MessageType.MSG_TEXT){
				// text message dialog
				chat.showDialog(4);
			}else if(chat.curDelMsg.getMsgType()==MessageType.MSG_PIC){
				// non-text message dialog
				chat.showDialog(5);
			}
			
			break;
		}
		case -995:{
			chat.curDelMsg = (MessageItem) msg.obj;
			break;
			
		}
		
		case -988:{
			 chat.mChatAdapter.notifyDataSetChanged();
			 chat.m_lvMsg.setSelection(chat.mChatAdapter.getCount());
			 break;
		}
		case -989:{
			chat.doShowExpand();
			break;
		}
		case -993:
			chat.doShowFace();
			break;
		 }
        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }
}
