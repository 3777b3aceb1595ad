/*
 * Keeps one HttpClient, made on first use, with 15-second connect and read timeouts, and runs
 * every request on it. The constructor is private, so getInstance is the only way to reach it. The
 * client's connection manager is the one SyncHttp returns for these params. Each call reads the
 * whole reply into memory.
 */
package com.aldero.net;

import com.aldero.http.SyncHttp;
import com.aldero.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Runs the requests ServerHandler builds on one shared client. The reply body comes back as bytes
 * (gunzipped when the server used gzip); any failure or a status other than 200 gives null.
 */
public class Server {
	private static final String TAG = Server.class.getSimpleName();
	private static Server mInstance = null;
	private HttpClient mHttpClient;

	private Server() {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
		HttpConnectionParams.setSoTimeout(httpParams, 15000);
		mHttpClient = new DefaultHttpClient(SyncHttp.getConnectionManager(httpParams), httpParams);
	}

	public static synchronized Server getInstance() {
		if (mInstance == null) {
			mInstance = new Server();
		}
		return mInstance;
	}

	/**
	 * A result needs status 200 and a body. For any other status, a body that is present is
	 * consumed before null is returned, which releases its connection back to the manager.
	 */
	public byte[] executeHttpRequestForByte(HttpUriRequest request) {
		try {
			HttpResponse response = mHttpClient.execute(request);
			HttpEntity entity = response.getEntity();
			int code = response.getStatusLine().getStatusCode();
			if (code != 200 || entity == null) {
				Logger.getInstance().w(TAG, "code=" + code + ", url=" + request.getURI());
				if (entity != null)
					entity.consumeContent();
				return null;
			}
			InputStream in = entity.getContent();
			Header encoding = entity.getContentEncoding();
			// Only the token gzip, in any letter case, is unwrapped; any other content encoding
			// comes back as the raw bytes.
			if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue()))
				in = new GZIPInputStream(in);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1)
				out.write(buffer, 0, len);
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			Logger.getInstance().e(TAG, e);
			return null;
		}
	}
}
