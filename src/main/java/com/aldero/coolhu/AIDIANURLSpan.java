/*
 * Styles a clickable span over part of a TextView, drawing it opaque red without underline, and
 * keeps the owning page and a message code given by the caller.
 */
package com.aldero.coolhu;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

public class AIDIANURLSpan extends URLSpan {
	 private int mMessageCode;
	final PageVieLords lords;

	 public AIDIANURLSpan(final PageVieLords _tmpLords, int messageCode)
	{
	 super("");
	 lords = _tmpLords;
	 mMessageCode=messageCode;
	}

	//重写updateDrawState，可以修改文字的颜色，是否要显示下划线等。
	//如果想显示下划线，取消这个重写方法就行了 
	 public void updateDrawState(TextPaint ds)
	 {
		 super.updateDrawState(ds);
		 ds.setUnderlineText(false); 
		 ds.setARGB(255,255,33,33); 
	 }

	 public void onClick(View widget)
	 {
	    
	 }
}
