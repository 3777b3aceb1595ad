/*
 * Shows the SOFRWARE list in lv_software; BasicTabActivity.initRes does all the work.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.os.Bundle;

/**
 * 精选软件
 */
public class PageSoftWare extends BasicTabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initRes(R.layout.layout_software, R.id.lv_software, "SOFRWARE");
	}

}
