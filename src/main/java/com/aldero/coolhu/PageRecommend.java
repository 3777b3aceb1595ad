/*
 * Shows the RECOMMEND_GAME list through BasicTabActivity.initRes, with two buttons. OK finishes
 * with RESULT_OK. Cancel finishes without setting a result, so the caller receives RESULT_CANCELED
 * and no recommended games are installed.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 首次启动的推荐游戏。确定时返回RESULT_OK，由IdianStoreActivity.install(true)下载安装列表中的游戏
 */
public class PageRecommend extends BasicTabActivity {

	private Button btn_ok = null;
	private Button btn_cancel = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initRes(R.layout.page_recommend, R.id.lv_recommend, "RECOMMEND_GAME");

		btn_ok = (Button) findViewById(R.id.btn_recommend_ok);
		btn_cancel = (Button) findViewById(R.id.btn_recommend_cancel);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				PageRecommend.this.finish();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageRecommend.this.finish();
			}
		});
	}

}
