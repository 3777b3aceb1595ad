/*
 * Sends GET and POST requests through Server.getInstance().executeHttpRequestForByte and turns the
 * response bytes into a UTF-8 string, or returns them raw for images. A null or zero-length
 * response is treated as no result, and the method returns null. Every call passes "" as the Host
 * override, so HttpRequestUtil adds no Host header.
 */
package com.aldero.net;

import android.text.TextUtils;

import com.aldero.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

public class ServerHandler {
	private static final String TAG = ServerHandler.class.getSimpleName();

	public static byte[] requestBitmap(String strUrl) {
		byte[] ret = null;
		HttpGet httpget = HttpRequestUtil.createHttpGet(strUrl,"");
		ret = Server.getInstance().executeHttpRequestForByte(httpget);
		// An empty byte array is folded into null, so callers only need to test for null.
		if (ret == null || ret.length == 0) {
			return null;
		}
		return ret;
	}
	
	/**
	 * Only args[0] is read; it is the URL, and an empty one skips the request and returns null.
	 */
	public static String requestJson(String[] args) throws UnsupportedEncodingException {
		String ret = null;
		Logger.getInstance().d(TAG, "reqeust url=" + args[0]);
		if(!TextUtils.isEmpty(args[0])) {
			HttpGet httpget = HttpRequestUtil.createHttpGet(args[0],"");
			byte[] data = Server.getInstance().executeHttpRequestForByte(httpget);
			if(data != null && data.length != 0) {
				Logger.getInstance().d(TAG, "receive data length : " + data.length);
				ret = new String(data, "UTF-8");
				Logger.getInstance().d(TAG, "reqeust url=" + args[0] + ", return :" + ret);
			}else {
				Logger.getInstance().w(TAG, "request json from server return null, url=" + args[0]);
			}
		}
		return ret;
	}
	
	/**
	 * args[0] is the URL that is requested, while args[1] is only logged, so args needs at least
	 * two elements.
	 */
	public static String requestJsonByPostData(String[] args,ArrayList<NameValuePair> nvps) throws UnsupportedEncodingException {
		String ret = null;
		Logger.getInstance().d(TAG, "reqeust url=" + args[1]);
		if(!TextUtils.isEmpty(args[0])) {
			HttpPost httpPost = HttpRequestUtil.createHttpPost(args[0],"",nvps);
			byte[] data = Server.getInstance().executeHttpRequestForByte(httpPost);
			if(data != null && data.length != 0) {
				ret = new String(data, "UTF-8");
			}else {
				Logger.getInstance().w(TAG, "request json by post data from server return null, url=" + args[0]);
			}
		}
		return ret;
	}
	
	public static String requestUploadData(String[] args,byte[] bytes) throws UnsupportedEncodingException {
	    return requestUploadData(args,bytes,null);
	}
	
    public static String requestUploadData(String[] args,byte[] bytes,HttpPostCallback callback) throws UnsupportedEncodingException {
        return requestUploadData(args,bytes,null,callback);
    }
	
	public static String requestUploadData(String[] args,byte[] bytes,ArrayList<NameValuePair> nvps,HttpPostCallback callback) throws UnsupportedEncodingException {
		Logger.getInstance().d(TAG, "reqeust url=" + args[1]);
		String ret = null;
		if(!TextUtils.isEmpty(args[0])) {
		    // The payload is always sent as the multipart part "img" with file name "img.jpg";
		    // nvps become extra text parts.
		    HttpPost httpPost = HttpRequestUtil.createHttpPost(args[0],"",bytes,"img","img.jpg",nvps,callback);
			byte[] data = Server.getInstance().executeHttpRequestForByte(httpPost);
			if(data != null && data.length != 0) {
				ret = new String(data, "UTF-8");
			}else {
				Logger.getInstance().w(TAG, "request json by post data from server return null, url=" + args[0]);
			}
		}else {
			// With no URL, the method returns args[0] itself (null or "") instead of a response.
			ret = args[0];
		}
		return ret;
	}
}
