/*
 * Shares one fitting rule, fitSize, across chat, large and small images: the longer side is capped
 * at a limit in dp and the other side is scaled by the same ratio. The setters convert the dp
 * result to pixels with Util.dip2px and write it into each view's existing LayoutParams before
 * they show the bitmap. The temp-path and load helpers choose a storage folder and delegate
 * decoding to ImageTool.
 */
package com.aldero.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.aldero.constants.AlderoApplication;
import com.aldero.constants.GlobalSetting;
import com.aldero.util.ImageTool;
import com.aldero.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Bitmap helpers: encode for the cache, decode a picked/captured picture, and size feed and chat
 * images to their bitmap's aspect ratio.
 */
public class BitmapUtil {

	/** 聊天图片最长边 (dp) */
	private static final int CHAT_PHOTO_MAX = 120;

	/** 动态中上传的大图最长边 (dp) */
	private static final int IMAGE_L_MAX = 150;

	/** 动态中头像/照片最长边 (dp) */
	private static final int IMAGE_W_MAX = 100;

	/** 读取图片时最长边 (px) */
	private static final int LOAD_IMAGE_MAX = 1024;

	/**
	 * JPEG at the given quality.
	 */
	public static byte[] bitmap2Bytes(Bitmap bm, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// compress writes into the in-memory stream; quality is the 0 to 100 value that
		// Bitmap.compress takes.
		bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		return baos.toByteArray();
	}

	/**
	 * Display size of a chat photo: {width, height} in dp, the longer side at most 120 with the
	 * aspect ratio kept; smaller pictures keep their size.
	 */
	public static int[] computeHeightWidth(int width, int height) {
		return fitSize(width, height, CHAT_PHOTO_MAX);
	}

	private static int[] fitSize(int width, int height, int max) {
		int[] wh = new int[] { width, height };
		int longer = Math.max(width, height);
		// Integer division truncates. Example: 400 x 300 with max 120 gives 120 x 90, while 90 x
		// 60 is at most 120 and stays 90 x 60. Multiplying before dividing keeps the ratio as
		// exact as truncation allows.
		if (longer > max) {
			wh[0] = width * max / longer;
			wh[1] = height * max / longer;
		}
		return wh;
	}

	/**
	 * Folder for the temporary camera picture: <sd>/aldero/temp, or the app cache folder without
	 * an SD card.
	 */
	public static String getTempPhotoPath() {
		File dir;
		if (GlobalSetting.getInstance().isSDCardAvailable()) {
			dir = new File(Environment.getExternalStorageDirectory(), "aldero" + File.separator + "temp");
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} else {
			dir = AlderoApplication.getContext().getCacheDir();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * Decodes a content/file Uri (or a plain path) sampled down so the longer side is at most 1024
	 * px; null when it cannot be read.
	 */
	public static Bitmap loadImage(Context context, Uri uri) {
		return ImageTool.createThumbnailBitmap2(context, uri, LOAD_IMAGE_MAX);
	}

	/** 上传的大图: 按图片比例设置ImageView大小 */
	public static void setImageL(Bitmap bm, ImageView iv) {
		// Pixel size goes in as dp: a 300 x 600 bitmap becomes 75 x 150 dp.
		int[] wh = fitSize(bm.getWidth(), bm.getHeight(), IMAGE_L_MAX);
		setSize(iv, wh);
		iv.setImageBitmap(bm);
	}

	/** 头像/照片: 按图片比例设置ImageView及其外框大小 */
	public static void setImageW(Bitmap bm, ImageView iv, FrameLayout fl) {
		int[] wh = fitSize(bm.getWidth(), bm.getHeight(), IMAGE_W_MAX);
		// The frame gets the same size as the image so that it fits tightly around it.
		setSize(fl, wh);
		setSize(iv, wh);
		iv.setImageBitmap(bm);
	}

	private static void setSize(View view, int[] whDp) {
		Context context = view.getContext();
		// getLayoutParams is null until the view has params from a layout or a parent, so these
		// views must already be laid out.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = Util.dip2px(context, whDp[0]);
		params.height = Util.dip2px(context, whDp[1]);
		view.setLayoutParams(params);
	}
}
