/*
 * Handles each start intent on the IntentService worker thread, one at a time, passing the banner
 * id to HttpTool.reportBannerClick.
 */
package com.aldero.service;

import android.app.IntentService;
import android.content.Intent;

import com.aldero.util.HttpTool;

/**
 * 上报banner点击（extra "baID"）
 */
public class ReportBannerClick extends IntentService {
	public ReportBannerClick() {
		super("ReportBannerClick");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		HttpTool.reportBannerClick(intent.getStringExtra("baID"));
	}
}
