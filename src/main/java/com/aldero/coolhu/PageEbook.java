/*
 * Opens the ebook list by handing BasicTabActivity the layout, the list id and the "MOST_BOOK"
 * key; this class adds nothing else.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.os.Bundle;

/**
 * 小说大全
 */
public class PageEbook extends BasicTabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initRes(R.layout.layout_ebook, R.id.lv_ebook, "MOST_BOOK");
	}

}
