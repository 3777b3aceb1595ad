/*
 * Displays the image named by the intent's data Uri and lets the user turn it 90 degrees either
 * way. On finish it stores the bitmap in CacheHandler under "bitmap_data" and returns RESULT_OK. A
 * content Uri is first turned into a file path through MediaStore, and the screen closes if no
 * path is found. mBitmap is the only working copy: each rotation builds a new bitmap, recycles the
 * old one and shows the new one.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.aldero.cache.CacheHandler;
import com.aldero.image.BitmapUtil;
import com.aldero.util.Logger;

import java.io.File;

public class PagePhotoDisplay extends Activity {

	private static final String LOG_TAG = "PagePhotoDisplay";

	private ImageView m_imageZoom; // 照片容器
	private Button m_btnBack; // 返回按钮
	private Button m_btnFinish; // 完成按钮
	private Button m_btnRotateLeft;
	private Button m_btnRotateRight;
	private Bitmap mBitmap; // 处理中的图片

	private String mImagePath; // 图片路径

	
	/**
	 * 旋转图片
	 * @param rotateType RotateType Left: 0 Right: 1
	 */
	private void rotateBitmap(int rotateType) {
		// Nothing to rotate when loading produced no bitmap.
		if (mBitmap == null) {
			return;
		}
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		Matrix matrix = new Matrix();
		// 0 turns counterclockwise; any other value turns clockwise.
		if (rotateType == 0) {
			matrix.postRotate(-90);
		} else {
			matrix.postRotate(90);
		}
		try {
			// A 90 degree turn swaps the sides, so an 800x600 bitmap comes back as 600x800.
			Bitmap temp = Bitmap.createBitmap(mBitmap, 0, 0, width, height,
					matrix, true);
			// The old bitmap is recycled only after the new one exists, so if createBitmap throws
			// (for example, an out-of-memory error caught as Throwable), the current image stays
			// on screen unchanged.
			if (!mBitmap.isRecycled()) {
				mBitmap.recycle();
				mBitmap = null;
			}
			mBitmap = temp;
			m_imageZoom.setImageBitmap(mBitmap);
		} catch (Throwable e) {
		}
	}

	/**
	 * 把Uri转换成图片路径
	 * 
	 */
	private void uriToPath(Uri uri) {
		if (uri != null) {
			// The cursor comes from managedQuery, so the activity manages its lifecycle.
			Cursor cursor = managedQuery(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					null);

			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// An empty result leaves mImagePath null, which onCreate treats as a failure and
			// closes the screen.
			if (cursor.moveToFirst()) {
				mImagePath = cursor.getString(column_index);
			}
		}
	}

	/**
	 * 把图片保存在缓存中
	 */
	private void writeCache() {
		Logger.getInstance().d(
				LOG_TAG,
				"bitmap debug width" + mBitmap.getWidth() + ",height="
						+ mBitmap.getHeight());
		// The previous "bitmap_data" entry is removed before the new bitmap is stored under the
		// same key.
		CacheHandler.getInstance().removeLocalResource(
				"bitmap_data", true);
		Logger.getInstance()
				.d(LOG_TAG, "compress bitmap=" + mBitmap.hashCode());
		if (mBitmap != null) {
			CacheHandler.getInstance().setLocalResource(
					"bitmap_data", mBitmap, true, true);
		}
	}

	/**
	 * 显示 PageChat 传来的照片 (getData)，可旋转；完成时存入缓存 "bitmap_data" 并返回 RESULT_OK
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_photo_display);
		m_imageZoom = (ImageView) findViewById(R.id.imageZoom);
		m_btnBack = (Button) findViewById(R.id.btnBack);
		m_btnFinish = (Button) findViewById(R.id.btnFinish);
		m_btnRotateLeft = (Button) findViewById(R.id.btnRotateLeft);
		m_btnRotateRight = (Button) findViewById(R.id.btnRotateRight);

		Uri uri = getIntent().getData();
		// 相册给的是 content 地址，先换成文件路径
		if ("content".equals(uri.getScheme())) {
			uriToPath(uri);
			if (mImagePath == null) {
				finish();
				return;
			}
			uri = Uri.fromFile(new File(mImagePath));
		}
		mBitmap = BitmapUtil.loadImage(this, uri);
		m_imageZoom.setImageBitmap(mBitmap);

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btnRotateLeft:
					rotateBitmap(0);
					break;
				case R.id.btnRotateRight:
					rotateBitmap(1);
					break;
				case R.id.btnFinish:
					// With no loaded bitmap the finish button does nothing and the screen stays
					// open.
					if (mBitmap == null) {
						break;
					}
					writeCache();
					setResult(RESULT_OK);
					finish();
					break;
				default:
					// Back leaves without calling setResult, so the caller receives
					// RESULT_CANCELED.
					finish();
					break;
				}
			}
		};
		m_btnBack.setOnClickListener(listener);
		m_btnFinish.setOnClickListener(listener);
		m_btnRotateLeft.setOnClickListener(listener);
		m_btnRotateRight.setOnClickListener(listener);
	}

}
