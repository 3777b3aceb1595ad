/*
 * Builds HttpClient GET and POST requests aimed at URLs resolved through SyncHttp.serverUrl. Each
 * shorter createHttpPost passes null for the arguments it lacks, so every POST is built by the
 * seven-argument overload. That overload chooses the body: a multipart entity when bytes are
 * given, a progress-counting one when a callback is also supplied, a URL-encoded form when only
 * name/value pairs are given, or no body at all.
 */
package com.aldero.net;

import android.text.TextUtils;

import com.aldero.http.SyncHttp;
import com.aldero.util.Logger;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

public class HttpRequestUtil {

	private static final String TAG = HttpRequestUtil.class.getSimpleName();
	
	private static final String HTTPHYPHENS = "--";
	
	public static HttpGet createHttpGet(String url) {
		return createHttpGet(url, null);
	}

	/**
	 * strVersion, when non-empty, is sent as the Host header value; null or "" leaves the header
	 * unset.
	 */
	public static HttpGet createHttpGet(String url,String strVersion) {
		HttpGet httpGet = new HttpGet(SyncHttp.serverUrl(url));
		httpGet.addHeader("Accept-Encoding", "gzip");// 使用gzip压缩传输数据让访问更流畅
		
		if(!TextUtils.isEmpty(strVersion)) {
			httpGet.addHeader("Host",strVersion);
		}
		return httpGet;
	}
	
	public static HttpPost createHttpPost(String url, String strVersion, ArrayList<NameValuePair> nvps){
		return createHttpPost(url, strVersion, null, null,null,nvps);	
	}

	public static HttpPost createHttpPost(String url, String strVersion, byte[] bytes, String strName,String strFileName) {
		return createHttpPost(url, strVersion, bytes, strName,strFileName,null);	
	}
	
	public static HttpPost createHttpPost(String url, String strVersion, byte[] bytes, String strName,String strFileName,ArrayList<NameValuePair> nvps){
		return createHttpPost(url, strVersion, bytes, strName,strFileName,nvps,null);
	}
	
	public static HttpPost createHttpPost(String url, String strVersion, byte[] bytes, String strName,String strFileName,ArrayList<NameValuePair> nvps,final HttpPostCallback callback) {
		HttpPost httpPost = new HttpPost(SyncHttp.serverUrl(url));
		if(!TextUtils.isEmpty(strVersion)) {
			httpPost.addHeader("Host",strVersion);
		}

		try {    
			if(bytes != null) {
				// The same boundary string goes into both the Content-Type header and the entity,
				// so the header matches the part separators in the body. For example "--" plus 11
				// random letters gives a 13-character boundary.
				String boundary = HTTPHYPHENS + randomString();
				httpPost.addHeader("Content-Type","multipart/form-data;boundary=" + boundary);    
				httpPost.addHeader("Connection","Keep-Alive");
				httpPost.addHeader("Charset","UTF-8");
				ByteArrayBody byteArrayBody = new ByteArrayBody(bytes,"application/octet-stream",strFileName);
				Charset charset = Charset.forName("UTF-8");
				HttpEntity multipartEntity = null;
				
				// With a callback the listener forwards each cumulative byte count from the
				// counting stream to callback.callback. Without one, a plain MultipartEntity is
				// used and no progress is reported.
				if(callback != null) {
					AlderoMultiPartEntity.ProgressListener listener = new AlderoMultiPartEntity.ProgressListener() {
                        @Override
                        public void transferred(long num) {
                            callback.callback(num);
                        }
                    };

					// The file part is added first and the name/value pairs after it, each value
					// wrapped as a UTF-8 StringBody.
					AlderoMultiPartEntity reqEntity = new AlderoMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, boundary, null, listener);
					reqEntity.addPart(strName, byteArrayBody);
					if(nvps != null && nvps.size() > 0) {
						int size = nvps.size();
						for(int i = 0;i < size;i++) {
						    StringBody stringBody = new StringBody(nvps.get(i).getValue(),charset);
							reqEntity.addPart(nvps.get(i).getName(),stringBody);
						}
					}
					multipartEntity = reqEntity;
				}else {
				    MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,boundary,null);
					reqEntity.addPart(strName, byteArrayBody);
					if(nvps != null && nvps.size() > 0) {
						int size = nvps.size();
						for(int i = 0;i < size;i++) {
						    StringBody stringBody = new StringBody(nvps.get(i).getValue(),charset);
							reqEntity.addPart(nvps.get(i).getName(), stringBody);
						}
					}
					multipartEntity = reqEntity;
				}
				
				httpPost.setEntity(multipartEntity);
			}else if(nvps != null && nvps.size() > 0){
				UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(nvps, "UTF-8");   
				httpPost.setEntity(urlEntity);  
			}
			// Turns off Expect: 100-continue so the body is sent at once instead of waiting for an
			// interim response from the server.
			httpPost.getParams().setBooleanParameter("http.protocol.expect-continue", false);
		}catch(Exception e) {
			Logger.getInstance().e(TAG, e);
		}
		return httpPost;  
	}

	public static String randomString() {    
		StringBuffer buffer = new StringBuffer();    
		char[] sChar = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();     
		Random rand = new Random();    
		int range = sChar.length; 
		// The loop runs for i = 0 through 10, producing 11 uppercase letters from a new Random on
		// each call.
		for (int i = 0; i <= 10; i++) {
			int pos = rand.nextInt(range);            
		    buffer.append(sChar[pos]);           
		}    
	    return buffer.toString();    
	}    
}
