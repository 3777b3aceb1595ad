/*
 * Shows one image full screen with no title bar and closes when the dismiss view is tapped. The
 * image path comes from the launching intent's "huodongpic" extra, and Universal Image Loader
 * loads it with memory and disk caching.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PageShow extends Activity{

	private DisplayImageOptions options;
	private View button = null;
	private ImageView imageView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws, so
		// this precedes the layout call.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		setContentView(R.layout.page_show);
		button = this.findViewById(R.id.imageView_Dismiss);
		button.setOnClickListener(listener);
		imageView = (ImageView) this.findViewById(R.id.imageView_show);
		Bundle bundle = this.getIntent().getExtras();
		// If there is no bundle or no extra, the path stays null and the options below show the
		// default icon for an empty URI.
		String imagePath = null;
		if(bundle != null){
			imagePath = bundle.getString("huodongpic");
		}
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.defaulticon).showStubImage(R.drawable.defaulticon).cacheInMemory().cacheOnDisc()
		.build();
		ImageLoader.getInstance().displayImage(imagePath, imageView, options);
	}


	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			PageShow.this.finish();
		}
	};
}
