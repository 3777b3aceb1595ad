/*
 * Queues file sends onto a background executor so callers return at once, each task running
 * SendFileSocket.sendFile for one path.
 */
package com.aldero.convey.server;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用于将文件异步...
 * */
public class AsyncSendFile {

	private ExecutorService executorService = null;
	
	Context context;

	public AsyncSendFile(Context c) {
		this.context = c;
		// With a single worker thread, sends run one at a time in the order they were submitted.
		executorService = Executors.newFixedThreadPool(1);
	}
	/*
	 * 提交发送文件任务到线程池
	 * */
	public void sendFile(final String socketIp,final String filePath,final String fileName) {
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					new SendFileSocket().sendFile(context, socketIp, filePath, fileName);	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
}
