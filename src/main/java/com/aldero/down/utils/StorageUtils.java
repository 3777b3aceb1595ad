/*
 * Makes sure the download folder exists before anything is written; DownloadTask calls mkdir at
 * the start of every download.
 */
package com.aldero.down.utils;

import com.aldero.constants.AlderoApplication;
import com.aldero.util.Tool;

import java.io.File;
import java.io.IOException;

public class StorageUtils {

	/**
	 * 创建下载目录(Tool.getDownFloderUrl),创建失败时抛出IOException
	 */
	public static void mkdir() throws IOException {
		File dir = new File(Tool.getDownFloderUrl(AlderoApplication.getContext()));
		// An existing folder is left untouched; mkdirs also creates any missing parents.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir.getAbsolutePath());
		}
	}
}
