/*
 * A single instance, created on first use, whose getFileSize passes the file straight to
 * FileUtil.getFileSize, keeping that method's result and exceptions.
 */
package com.aldero.util;

import com.aldero.convey.util.FileUtil;

import java.io.File;

/**
 * Size of a file or of a whole folder.
 */
public class GetFileSizeUtil {

	private static GetFileSizeUtil instance = null;

	public static synchronized GetFileSizeUtil getInstance() {
		if (instance == null) {
			instance = new GetFileSizeUtil();
		}
		return instance;
	}

	public long getFileSize(File f) throws Exception {
		return FileUtil.getFileSize(f);
	}
}
