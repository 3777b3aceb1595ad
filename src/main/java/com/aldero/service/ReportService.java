/*
 * Passes the goods id and report code from each start intent's extras to HttpTool.report on the
 * worker thread, one at a time.
 */
package com.aldero.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.aldero.util.HttpTool;

/**
 * 向服务器报告游戏的安装(1)、卸载(0)和替换(2)
 */
public class ReportService extends IntentService{

	public ReportService(){
		super("ReportService");
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		String strGoodsID = bundle.getString("strGoodsID");
		// A missing code reads as 0, which is reported as an uninstall.
		int whatesss = bundle.getInt("whatesss");
		HttpTool.report(strGoodsID, whatesss);
	}

}
