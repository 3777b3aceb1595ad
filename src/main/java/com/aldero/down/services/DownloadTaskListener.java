/*
 * Callbacks a download task reports through: before it starts, as progress changes, when it
 * finishes and when it fails.
 */
package com.aldero.down.services;

/**
 * 下载接口
 */
public interface DownloadTaskListener {
    /**
     * 下载前
     */
	void preDownload(DownloadTask downloadTask);
	/**
	 * 下载后
	 */
	void finishDownload(DownloadTask downloadTask);
	
	void updateProcess(DownloadTask downloadTask);
	
	void errorDownload(DownloadTask downloadTask, Throwable error);
	
}
