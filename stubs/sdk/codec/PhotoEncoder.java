package codec;

import android.util.Base64;

/**
 * Stand-in for the photo encoder the upload requests use (codec.PhotoEncoder, not in the
 * project's sources): the photo's bytes (already a JPEG) as unwrapped Base64 text for the JSON
 * body; no bytes give "".
 */
public class PhotoEncoder {
	public static String encode(byte[] photo) {
		return Base64.encodeToString(photo, Base64.NO_WRAP);
	}
}
