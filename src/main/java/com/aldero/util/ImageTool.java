/*
 * Decodes in two passes, each over a freshly opened stream: the first reads only the bounds, the
 * second decodes at the chosen sample size. A consumed stream cannot be rewound, hence the second
 * open.
 */
package com.aldero.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a picked or captured picture at a reduced size.
 */
public class ImageTool {

	private static final String TAG = "ImageTool";

	/**
	 * Decodes uri with a power-of-two inSampleSize so the longer side is at most maxSide. A Uri
	 * without scheme is read as a file path. Returns null when the picture cannot be read.
	 */
	public static Bitmap createThumbnailBitmap2(Context context, Uri uri, int maxSide) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			in = openStream(context, uri);
			BitmapFactory.decodeStream(in, null, o);
			in.close();

			int scale = 1;
			// Doubles until the longer side fits, e.g. 3264×2448 with maxSide 800: 3264, 1632,
			// 816, 408, so scale is 8. Unreadable bounds leave the sides at -1, and scale stays 1.
			while (Math.max(o.outWidth, o.outHeight) / scale > maxSide) {
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			in = openStream(context, uri);
			// The first stream was closed above; this one is closed in finally.
			bitmap = BitmapFactory.decodeStream(in, null, o2);
		} catch (Exception e) {
			Logger.getInstance().e(TAG, e);
		} catch (OutOfMemoryError e) {
			Logger.getInstance().e(TAG, e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				Logger.getInstance().e(TAG, e);
			}
		}
		return bitmap;
	}

	private static InputStream openStream(Context context, Uri uri) throws IOException {
		if (uri.getScheme() == null) {
			return new FileInputStream(uri.getPath());
		}
		ContentResolver resolver = context.getContentResolver();
		return resolver.openInputStream(uri);
	}
}
