/*
 * Handles taps on the five emoticon grid pages of PageChat. A face cell maps its position, through
 * the tapped grid's own image list, to a drawable id, looks that id up in Face.emoticonsRes and
 * inserts the formatted text at the message box's cursor. The last cell deletes the character
 * before the cursor instead. Every edit here runs with the page's text watcher detached, and the
 * watcher is reattached afterwards.
 */
package com.aldero.coolhu;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;

import com.aldero.model.Face;
import com.aldero.util.TextUtil;

class FaceGridOnItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * Owning page; the grids, image lists, message box and watcher are all read from it on each
	 * tap.
	 */
	final PageChat chat;
	FaceGridOnItemClickListener(PageChat activity){
		chat = activity;
	}
    
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// position 20 is the delete key
		if (position != 20) {
			// Grids are told apart by reference, so one listener instance can serve all five
			// pages.
			if (parent == chat.m_gridFace1) {
				int key = (Integer) (chat.imageList1.get(position));
				// A drawable id with no entry in the map inserts nothing.
				if (Face.emoticonsRes.containsKey(key)) {
					CharSequence faceE = (CharSequence) Face.emoticonsRes
							.get(key);
					int selection = chat.m_etMsg.getSelectionStart();
				
					// Detached so MyTextWatcher does not react to this insert and run its own
					// replacement over the span.
					chat.m_etMsg.removeTextChangedListener(chat.mTextWatcher);
					chat.m_etMsg.getText().insert(selection,
							TextUtil.formatImage(faceE, chat));
					chat.m_etMsg.addTextChangedListener(chat.mTextWatcher);

				}

			} else if (parent == chat.m_gridFace2) {
				int key = (Integer) chat.imageList2.get(position);
				if (Face.emoticonsRes.containsKey(key)) {
					CharSequence faceE = (CharSequence) Face.emoticonsRes
							.get(key);
					int selection = chat.m_etMsg.getSelectionStart();

					chat.m_etMsg.removeTextChangedListener(chat.mTextWatcher);
					chat.m_etMsg.getText().insert(selection,
							TextUtil.formatImage(faceE, chat));
					chat.m_etMsg.addTextChangedListener(chat.mTextWatcher);

				}
			} else if (parent == chat.m_gridFace3) {
				int key = (Integer) chat.imageList3.get(position);
				if (Face.emoticonsRes.containsKey(key)) {
					CharSequence faceE = (CharSequence) Face.emoticonsRes
							.get(key);
					int selection = chat.m_etMsg.getSelectionStart();

					chat.m_etMsg.removeTextChangedListener(chat.mTextWatcher);
					chat.m_etMsg.getText().insert(selection,
							TextUtil.formatImage(faceE, chat));
					chat.m_etMsg.addTextChangedListener(chat.mTextWatcher);

				}
			} else if (parent == chat.m_gridFace4) {
				int key = (Integer) chat.imageList4.get(position);
				if (Face.emoticonsRes.containsKey(key)) {
					CharSequence faceE = (CharSequence) Face.emoticonsRes
							.get(key);
					int selection = chat.m_etMsg.getSelectionStart();

					chat.m_etMsg.removeTextChangedListener(chat.mTextWatcher);
					chat.m_etMsg.getText().insert(selection,
							TextUtil.formatImage(faceE, chat));
					chat.m_etMsg.addTextChangedListener(chat.mTextWatcher);

				}
			} else if (parent == chat.m_gridFace5) {
				int key = (Integer) chat.imageList5.get(position);
				if (Face.emoticonsRes.containsKey(key)) {
					CharSequence faceE = (CharSequence) Face.emoticonsRes
							.get(key);
					int selection = chat.m_etMsg.getSelectionStart();

					chat.m_etMsg.removeTextChangedListener(chat.mTextWatcher);
					chat.m_etMsg.getText().insert(selection,
							TextUtil.formatImage(faceE, chat));
					chat.m_etMsg.addTextChangedListener(chat.mTextWatcher);

				}
			}
		} else {
			chat.m_etMsg.removeTextChangedListener(chat.mTextWatcher);

			Editable edit = chat.m_etMsg.getText();

			// Deletion works on a plain string copy, then the whole text is formatted again and
			// set back. Example: text "abc" with the cursor at 3 becomes "ab", and the cursor is
			// put at 2, because setText does not keep the old cursor.
			StringBuffer buf = new StringBuffer(edit.toString());
			int selection = chat.m_etMsg.getSelectionStart();
			// An empty box or a cursor at 0 leaves the text untouched.
			if (buf.length() > 0 && selection > 0) {
				buf = buf.deleteCharAt(selection - 1);
				chat.m_etMsg.setText(TextUtil.formatImage(buf.toString(), chat));
				try {
					if (selection > 0)
						chat.m_etMsg.setSelection(selection - 1);
				} catch (Exception e) {
				}
			}
			// Reattached on every path, even when nothing was deleted.
			chat.m_etMsg.addTextChangedListener(chat.mTextWatcher);
		}
	}
}
