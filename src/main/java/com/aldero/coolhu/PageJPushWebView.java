/*
 * Shows the url and title from the intent in a WebView with JavaScript enabled, turns load errors
 * into a short notice, and hands downloads to MyWebViewDownLoadListener. The back key steps back
 * through the page history before leaving, while the title bar's back button always closes the
 * screen.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.aldero.constants.IntentExtra;
import com.aldero.convey.callback.MyWebViewDownLoadListener;
import com.aldero.http.SyncHttp;
import com.aldero.util.Logger;
import com.aldero.util.Util;

/**
 * 推送的网页（JPush 打开链接），网页中的下载交给DownloadFileService
 */
public class PageJPushWebView extends Activity {
	private static final String TAG = "PageJPushWebView";

	private Button btn_back = null;
	private TextView tv_title = null;
	private WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_webview);
		btn_back = (Button) findViewById(R.id.webview_back);
		tv_title = (TextView) findViewById(R.id.webview_title);
		webView = (WebView) findViewById(R.id.webview_main);

		String url = getIntent().getStringExtra(IntentExtra.WEBVIEW_URL);
		String title = getIntent().getStringExtra(IntentExtra.WEBVIEW_TITLE);
		// Without a title extra, the layout's own title text stays.
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		}

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The page stays open after an error; only a notice is shown.
				Util.markText(PageJPushWebView.this,
						getString(R.string.webview_open_link_failure));
			}
		});
		// 网页中的下载
		webView.setDownloadListener(new MyWebViewDownLoadListener(this));

		Logger.getInstance().d(TAG, "url = " + url);
		// A missing url shows the same failure notice and loads nothing, leaving an empty page.
		if (TextUtils.isEmpty(url)) {
			Util.markText(this, getString(R.string.webview_open_link_failure));
		} else {
			webView.loadUrl(SyncHttp.serverUrl(url));
		}

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageJPushWebView.this.finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 网页可后退时先后退
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		// Any other key, or back with no history left, goes to the default handling, which
		// finishes the activity on back.
		return super.onKeyDown(keyCode, event);
	}

}
