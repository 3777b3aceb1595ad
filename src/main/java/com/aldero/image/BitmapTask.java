/*
 * Turns an image picked by another activity into a cached bitmap on a background thread, then
 * reports a result code to a callback on the UI thread. The URI comes from the result Intent's
 * data, else from its action string. If the Intent has neither, or the SDK is older than Eclair,
 * it comes from a string cached under "temp_image_memory_uri". The extension is checked, the
 * bitmap is loaded, and if that yields nothing a "data" extra bitmap is written to a temporary
 * JPEG and reloaded. A success is cached under "temp_image_uri".
 */
package com.aldero.image;

import com.dradelin.koohoo.R;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.aldero.cache.CacheHandler;
import com.aldero.constants.GlobalSetting;
import com.aldero.model.CacheObject;
import com.aldero.util.Logger;
import com.aldero.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

public class BitmapTask extends AsyncTask<Void, Void, Integer> {

	private static final String TAG = BitmapTask.class.getSimpleName();

	/**
	 * Result codes for BitmapCallback. Any failure other than an unsupported extension, including
	 * a missing URI or an exception, is reported as RESULT_FAILED_OOM.
	 */
	public static final int RESULT_OK = 0;
	private static final int RESULT_FAILED_UNSUPPORTED_FORMAT = 1;
	private static final int RESULT_FAILED_OOM = 2;

	private static final String[] SUPPORT_BITMAP_FORMATS = {
		".gif", ".jpg", ".jpeg", ".bmp", ".png"
	};

	private Context mContext;
	private Intent mData;
	private Uri mImgUri;
	private BitmapCallback mBitmapCallback;

	public interface BitmapCallback {
		void doCallback(int ret);
	}

	public BitmapTask(Context context, Intent data, BitmapCallback callback) {
		this.mContext = context;
		this.mData = data;
		mBitmapCallback = callback;
	}

	/**
	 * Check if a file has one of the supported image extensions.
	 * 
	 * @param uri
	 *            the file media URI
	 * @return if the media is a supported format, return true; otherwise false
	 */
	private boolean isImgFormatSupported(Uri uri) {
		boolean ret = false;
		int size = SUPPORT_BITMAP_FORMATS.length;
		String realUri = Util.getRealPath(mContext, uri);
		Logger.getInstance().d(TAG, "real path : " + realUri);
		for(int i = 0 ; i < size ; i++) {
			// The match ignores case. A null path throws,
			// and the outer catch turns that into RESULT_FAILED_OOM.
			if(realUri.toLowerCase(Locale.US).endsWith(SUPPORT_BITMAP_FORMATS[i])) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Any result other than RESULT_FAILED_UNSUPPORTED_FORMAT, RESULT_OK included, shows the
	 * insufficient-storage message.
	 */
	public static void toastFailureReseaon(Context context, int result) {
		Toast.makeText(
				context,
				(result == RESULT_FAILED_UNSUPPORTED_FORMAT)? R.string.unsupported_img_format : R.string.insufficient_storage,
						Toast.LENGTH_SHORT).show();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		boolean fromAction = false;
		if (GlobalSetting.getInstance().getSdkVersion() >= Build.VERSION_CODES.ECLAIR
				&& mData != null && (mData.getData() != null || mData.getAction() != null)) {
			mImgUri = mData.getData();
			if(mImgUri == null) {
				// With no data URI, the action string itself becomes the image URI; fromAction
				// records this so a "data" extra can stand in for the format check.
				mImgUri = Uri.parse(mData.getAction());
				fromAction = true;
			}
		} else {
			CacheObject cache = CacheHandler.getInstance().getCache(
					"temp_image_memory_uri");

			if (cache != null) {
				String strUri = cache.getJSonString();
				if (strUri != null) {

					mImgUri = Uri.parse(strUri);
				}
			}
		}

		try {
			if (mImgUri != null) {
				// The extension check is skipped only when the URI came from the action and a
				// "data" bitmap extra exists, because that bitmap is used instead of the URI.
				boolean useExtra = fromAction && mData.getExtras() != null
						&& mData.getExtras().getParcelable("data") != null;
				if(!useExtra && !isImgFormatSupported(mImgUri)) {
					return RESULT_FAILED_UNSUPPORTED_FORMAT;
				}
				
				Bitmap bitmap = useExtra ? null : BitmapUtil.loadImage(mContext, mImgUri);
				// Also reached when the URI-based load returned null, so the "data" extra serves
				// as a fallback for any source.
				if (bitmap == null && mData != null) {
					Bundle extras = mData.getExtras();
					if (extras != null) {
						Bitmap extraBitmap = (Bitmap) extras.getParcelable("data");
						if (extraBitmap != null) {
							// save to temp and load bitmap
							File tempPictureFile = new File(
									BitmapUtil.getTempPhotoPath(),
									"app_camera.jpg");
							BufferedOutputStream outStream = null;
							try {
								outStream = new BufferedOutputStream(
										new FileOutputStream(tempPictureFile));
								// Writes at JPEG quality 100 and flushes before reloading, so the
								// file is complete when BitmapUtil.loadImage reads it.
								extraBitmap.compress(CompressFormat.JPEG, 100,
										outStream);
								outStream.flush();
								bitmap = BitmapUtil.loadImage(mContext, Uri
										.parse(tempPictureFile
												.getAbsolutePath()));
							} catch (Exception e) {
								Logger.getInstance().e(TAG, e);
							} catch (OutOfMemoryError e) {
								Logger.getInstance().e(TAG,
										new Exception(e));
							} finally {
								try {
									if (outStream != null) {
										outStream.close();
									}
									// The extra bitmap is recycled whether or not the write
									// succeeded; only the reloaded copy is kept.
									extraBitmap.recycle();
								} catch (Exception e) {
									Logger.getInstance().e(TAG,
											e);
								}
							}
						}
					}
				}
				if (bitmap != null) {
					CacheHandler.getInstance().setLocalResource(
							"temp_image_uri", bitmap, false, true);
					return RESULT_OK;
				}
			}
		} catch (Exception e) {
			Logger.getInstance().e(TAG, e);
		}
		return RESULT_FAILED_OOM;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Runs on the UI thread after doInBackground and forwards the result unchanged.
		if(mBitmapCallback != null){
			mBitmapCallback.doCallback(result);
		}
	}
}
