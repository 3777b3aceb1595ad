/*
 * Shows a swipeable carousel of pushed game pictures. Two intent extras hold comma-separated
 * picture URLs and download URLs, which are paired by position into Picture objects.
 * PictureAdapter feeds these to a ViewFlow with a CircleFlowIndicator. The close icon ends the
 * screen, and onDestroy has the adapter recycle its bitmaps.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.aldero.adapter.PictureAdapter;
import com.aldero.model.Picture;

import java.util.LinkedList;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class PagePush extends Activity implements View.OnClickListener {

	private ViewFlow viewFlow;
	private ImageView iv_close;
	private PictureAdapter pictureAdapter;
	private String[] picUrls;
	private String[] urls;
	private String downloadUrl;
	private LinkedList mDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_game);

		downloadUrl = getIntent().getStringExtra("push_game_download_url");
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		iv_close = (ImageView) findViewById(R.id.iv_close);

		picUrls = getIntent().getExtras().getString("push_game_pic_url")
				.split(",");

		// The download URL at each index belongs to the picture at the same index: for example,
		// "a.png,b.png" with "x.apk,y.apk" yields the pairs (a.png, x.apk) and (b.png, y.apk).
		urls = downloadUrl.split(",");

		mDataList = new LinkedList();

		// The picture list sets the count; one Picture is made per picture URL.
		for (int i = 0; i < picUrls.length; i++) {
			Picture picture = new Picture();
			picture.setPicUrl(picUrls[i]);
			picture.setPicSex(2);
			picture.setDownLoadUrl(urls[i]);
			mDataList.add(picture);
		}
		

		pictureAdapter = new PictureAdapter(PagePush.this, mDataList,
				new Handler());
		viewFlow.setAdapter(pictureAdapter);
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);

		iv_close.setOnClickListener(PagePush.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pictureAdapter.recycleBitmap();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		viewFlow.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			finish();
			break;
		}
	}
}
