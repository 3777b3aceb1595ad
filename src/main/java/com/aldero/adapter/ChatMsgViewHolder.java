/*
 * Holds the child views of one chat row, found once when the row is inflated and reused on each
 * rebind; views absent from a layout stay null.
 */
package com.aldero.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldero.customview.RoundCornerImageView;

class ChatMsgViewHolder { 
	   public int msgType;
	   public TextView tvSendTime;
	   public TextView tvUserName;
	   public TextView tvContent;
 
	   public ProgressBar pbSending;
	   public ImageView ivResend;
	   public RoundCornerImageView ivHead;
	   
	   public LinearLayout lySendPhoto; 
	   public RoundCornerImageView ivSendPhoto;
 	
	}
