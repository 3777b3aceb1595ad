/*
 * Shows a swipeable album of pictures whose URLs come from the launching intent's "ablum_pic_urls"
 * extra. onCreate wraps each URL in a Picture and gives the list to a PictureAdapter behind a
 * ViewFlow with a circle indicator. Each page switch stores the new index in currentPage.
 * onDestroy asks the adapter to recycle its bitmaps.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.aldero.adapter.PictureAdapter;
import com.aldero.model.Picture;

import java.util.LinkedList;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class PageAlbumCommon extends Activity {
	private ViewFlow viewFlow;

	private String[] picUrls; 
	private LinkedList data; 
	private PictureAdapter pictureAdapter;
	
	int currentPage = 0; // 当前显示图片的索引
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) { 
	 super.onConfigurationChanged(newConfig);
	 // Forwards the new configuration to the ViewFlow too, not just to the activity.
	 viewFlow.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_album_common);
		
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		picUrls = getIntent().getExtras().getStringArray("ablum_pic_urls");
		data = new LinkedList();
		
		// The pictures keep the order of the URL array, so page i of the flow shows picUrls[i].
		for (int i = 0; i < picUrls.length; i++) {
			Picture p = new Picture();
			p.setPicUrl(picUrls[i]);
			p.setPicSex(2);
			data.add(p);
		}
		pictureAdapter = new PictureAdapter(this, data, new Handler());
		viewFlow.setAdapter(pictureAdapter);

		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {

			@Override
			public void onSwitched(View view, int position) {
				currentPage = position;
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		pictureAdapter.recycleBitmap();
	}
	
}
