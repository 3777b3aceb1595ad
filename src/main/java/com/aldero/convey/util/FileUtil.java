/*
 * Static storage helpers: free space and recursive size, readable size strings, stream-to-file
 * copies, a media rescan, and whole-file byte reads and writes. The read/write pair logs IO errors
 * instead of throwing, so readByteFromFile's callers must check for null and writeByteToFile gives
 * no failure signal. createFile is the only method that passes an IOException on to its caller.
 */
package com.aldero.convey.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.StatFs;

import com.aldero.util.Logger;
import com.aldero.util.Tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * File helpers of the transfer/download code and the byte I/O of CacheHandler's files.
 */
public class FileUtil {

	private static final String TAG = "FileUtil";

	public static boolean isExists(String path) {
		return Tool.fileIsExists(path);
	}

	/** SD卡是否可用 */
	public static boolean isSdRun() {
		return Tool.isHaveSDCard();
	}

	/** SD卡可用空间(字节) */
	public static long getSDCardAvailableSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Free bytes are the blocks available to apps times the block size, e.g. 1000 blocks of
		// 4096 bytes give 4096000, multiplied as long.
		return availableBlocks * blockSize;
	}

	/** 手机内存可用空间(字节) */
	public static long getRomAvailableSize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/** 文件或文件夹(递归)的大小 */
	public static long getFileSize(File f) {
		// A plain file, or a path that does not exist (length 0), ends the recursion; a folder
		// whose listFiles returns null adds nothing.
		if (!f.isDirectory()) {
			return f.length();
		}
		long size = 0;
		File[] files = f.listFiles();
		if (files != null) {
			for (File file : files) {
				size += getFileSize(file);
			}
		}
		return size;
	}

	/** 例如 1258291 -> "1.2MB" */
	public static String formatFileSize(long fileSize) {
		// Each branch divides by the unit of its range and keeps one decimal, e.g. 1536 is below
		// 1048576, so 1536 / 1024.0 = 1.5 gives "1.5KB"; below 1024 the raw count is printed with
		// no decimal.
		DecimalFormat df = new DecimalFormat("0.0");
		if (fileSize < 1024) {
			return fileSize + "B";
		} else if (fileSize < 1024 * 1024) {
			return df.format(fileSize / 1024.0) + "KB";
		} else if (fileSize < 1024 * 1024 * 1024) {
			return df.format(fileSize / (1024.0 * 1024)) + "MB";
		}
		return df.format(fileSize / (1024.0 * 1024 * 1024)) + "GB";
	}

	/** 将输入流写入文件 */
	public static void createFile(InputStream in, String path) throws IOException {
		FileOutputStream fos = new FileOutputStream(path);
		try {
			byte[] buffer = new byte[1024];
			int count;
			// Copies in 1 KB chunks until end of stream; the caller still owns and closes in,
			// while fos is closed here even when a read or write throws.
			while ((count = in.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
			}
			fos.flush();
		} finally {
			fos.close();
		}
	}

	/** 让媒体库重新扫描下载目录 */
	public static void scanSdCard(Context context) {
		MediaScannerConnection.scanFile(context, new String[] { Tool.getDownFloderUrl(context) }, null, null);
	}

	/** 读文件,文件不存在或读取失败时返回null */
	public static byte[] readByteFromFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		byte[] bytes = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			// The buffer is sized to the file's length when it is opened; the loop repeats because
			// one read may return fewer bytes, and it stops early at end of stream.
			bytes = new byte[(int) file.length()];
			int offset = 0;
			int read;
			while (offset < bytes.length && (read = fis.read(bytes, offset, bytes.length - offset)) != -1) {
				offset += read;
			}
		} catch (IOException e) {
			Logger.getInstance().e(TAG, e);
			// A read failure discards the partial buffer, so the caller sees the same null as for
			// a missing file.
			bytes = null;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				Logger.getInstance().e(TAG, e);
			}
		}
		return bytes;
	}

	public static void removeFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			// The result of delete is not checked, and a missing path is simply ignored.
			file.delete();
		}
	}

	public static void writeByteToFile(String path, byte[] content) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			// FileOutputStream truncates an existing file, so content replaces it entirely; a
			// failure is only logged.
			fos.write(content);
			fos.flush();
		} catch (IOException e) {
			Logger.getInstance().e(TAG, e);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				Logger.getInstance().e(TAG, e);
			}
		}
	}
}
