/*
 * Wraps either bytes or a ready object, set by one of the two constructors. getBitmap swaps
 * successfully decoded bytes for the Bitmap, so the decoding happens once. getJSonString reads
 * whichever form is held as text.
 */
package com.aldero.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A value held in CacheHandler's memory cache: either the raw bytes read from storage or the
 * object that was stored (a Bitmap or a String). A Bitmap is decoded from the bytes at the first
 * getBitmap() and then kept.
 */
public class CacheObject {
	private byte[] mBytes = null;
	private Object mResource = null;

	public CacheObject(byte[] bytes) {
		mBytes = bytes;
	}

	/**
	 * Overloads are chosen at compile time, so a byte array passed through an Object reference
	 * lands here and is held as a resource rather than as bytes.
	 */
	public CacheObject(Object resource) {
		mResource = resource;
	}

	/**
	 * False when there is nothing left to give, or the held Bitmap has been recycled, so that
	 * CacheHandler reads the value again from storage.
	 */
	public boolean isValid() {
		if (mResource instanceof Bitmap) {
			return !((Bitmap) mResource).isRecycled();
		}
		return mResource != null || mBytes != null;
	}

	/**
	 * null when neither a Bitmap nor bytes that decode to one are held.
	 */
	public Bitmap getBitmap() {
		if (mResource instanceof Bitmap) {
			return (Bitmap) mResource;
		}
		if (mResource == null && mBytes != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(mBytes, 0, mBytes.length);
			if (bitmap != null) {
				// Keeping the Bitmap and dropping the bytes frees the encoded copy; a failed
				// decode keeps the bytes and returns null, so the next call tries again.
				mResource = bitmap;
				mBytes = null;
			}
			return bitmap;
		}
		return null;
	}

	/**
	 * The held String, or the bytes read as text (as CacheHandler stored it, in the default
	 * charset).
	 */
	public String getJSonString() {
		if (mResource instanceof String) {
			return (String) mResource;
		}
		// After a successful Bitmap decode the bytes are gone, so this returns null for an image.
		if (mBytes != null) {
			return new String(mBytes);
		}
		return null;
	}
}
