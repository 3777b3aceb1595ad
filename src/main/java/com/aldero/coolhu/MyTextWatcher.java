/*
 * Turns typed text into face images in place. beforeTextChanged records where the edit begins, and
 * afterTextChanged formats the text from there to the cursor with TextUtil.formatImage and writes
 * it back over the same span. The watcher is detached during that write so the write does not
 * re-enter it.
 */
package com.aldero.coolhu;

import android.text.Editable;
import android.text.TextWatcher;

import com.aldero.util.Logger;
import com.aldero.util.TextUtil;

class MyTextWatcher implements TextWatcher {
    private static final String LOG_TAG = "ChatActivity";

    /**
     * Start offset of the latest change, written by beforeTextChanged and read by
     * afterTextChanged.
     */
    int start;
    int startSelection;
    final PageChat chat;

    
    MyTextWatcher(PageChat pagechat){
    	chat = pagechat;
    	startSelection=0;
    	start=0;
    	
    }
    
	public void afterTextChanged(Editable s) {
		Logger.getInstance().d(LOG_TAG, "after s=" + s);

		final int selection = chat.m_etMsg.getSelectionStart();
		// Replace the newly typed text with its face-image form
		final String content = s.toString().substring(start, selection);
		// mTextWatcher is this same instance, so it is removed for the duration of the replace.
		chat.m_etMsg.removeTextChangedListener(chat.mTextWatcher);
		s.replace(start, selection, TextUtil.formatImage(content, chat));
		chat.m_etMsg.addTextChangedListener(chat.mTextWatcher);
		Logger.getInstance().d(LOG_TAG, "after content=" + content);

	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		Logger.getInstance().d(LOG_TAG,
				"before s=" + s + ",start=" + start + ",count=" + count);
		this.start = start;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Logger.getInstance().d(
				LOG_TAG,
				"changed s=" + s + ",start=" + start + ",before="
						+ before);
		startSelection = chat.m_etMsg.getSelectionStart();
	}

}
