package com.aldero.coolhu;

import android.os.Handler;
import android.os.Message;

import com.aldero.model.MessageItem;
import com.aldero.model.MessageType;
import com.aldero.util.Logger;

class LocalCallBack implements Handler.Callback {
    private static final String LOG_TAG = "ChatActivity";

    final PageChat chat;

   LocalCallBack(PageChat pagechat){
   	   chat = pagechat;
   }
   
   public boolean handleMessage(Message msg) {
       switch (msg.what)
		{
		
		// outgoing message queued for sending
		case -991: {
			Object obj = msg.obj;
			break;
		}
		
		
		case -994:{
			chat.curDelMsg = (MessageItem) msg.obj;
			Logger.getInstance().d(LOG_TAG, "content="+chat.curDelMsg.getContent());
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
        return false;
    }
}
