/*
 * Routes clicks from the send, expand and face buttons and from the album and camera icons to
 * PageChat by view id. The album maps to expand position 0 and the camera to 1, matching
 * chatExpandClick, and unknown ids are ignored.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.view.View;

class ViewOnClickListener implements View.OnClickListener {
    final PageChat chat;
    ViewOnClickListener(PageChat chat){
    	this.chat = chat;
    }
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnSend:
				chat.sendMessage();
				break;

			case R.id.btnExpand:
				chat.showExpand();
				break;

			case R.id.btnFace:
				chat.showFace();
				break;

			case R.id.imgPhotoAlbum:
				chat.chatExpandClick(0);
				break;

			case R.id.imgTakePhoto:
				chat.chatExpandClick(1);
				break;

			}
	}
	
}
