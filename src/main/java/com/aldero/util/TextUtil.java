/*
 * Returns a spannable copy in which every occurrence of each code in the map carries an image span
 * with a square drawable of FACE_SIZE dp. The characters stay unchanged, so copying the result
 * still gives the codes.
 */
package com.aldero.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.aldero.model.Face;

import java.util.Iterator;
import java.util.Map;

/**
 * Emoticon rendering: every emoticon code of Face.emoticonsCode in the text is shown as its
 * picture.
 */
public class TextUtil {

	/** 表情图片大小 (dp) */
	private static final int FACE_SIZE = 20;

	public static SpannableString formatImage(CharSequence text, Context context) {
		SpannableString ss = new SpannableString(text);
		String str = text.toString();
		int size = Util.dip2px(context, FACE_SIZE);
		for (Iterator iter = Face.emoticonsCode.entrySet().iterator(); iter.hasNext();) {
			Map.Entry element = (Map.Entry) iter.next();
			String code = (String) element.getKey();
			int index = str.indexOf(code);
			while (index != -1) {
				// Each match gets its own drawable, with its own bounds.
				Drawable drawable = context.getResources().getDrawable((Integer) element.getValue());
				drawable.setBounds(0, 0, size, size);
				ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), index, index + code.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Searching again from the end of the match skips overlapping matches, e.g. the
				// code :: in ::: is marked once, at 0.
				index = str.indexOf(code, index + code.length());
			}
		}
		return ss;
	}
}
