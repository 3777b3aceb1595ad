package com.aldero.net;

import android.content.Context;

import com.aldero.constants.AlderoApplication;
import com.aldero.http.SyncHttp;
import com.aldero.model.AlderoHttpHost;
import com.aldero.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Shared HTTP client of ServerHandler. Requests go through the WAP proxy of the current APN when
 * there is one, https through AlderoSSLSocketFactory. A reply body comes back as bytes (gzip
 * bodies unpacked); any status but 200, or any failure, gives null.
 */
public class Server {

	private static final String TAG = Server.class.getSimpleName();

	private static final int TIMEOUT = 15000;

	private static Server instance = null;

	private DefaultHttpClient mHttpClient;

	private Server() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		SSLSocketFactory sslSocketFactory;
		try {
			sslSocketFactory = new AlderoSSLSocketFactory(null);
		} catch (Exception e) {
			Logger.getInstance().e(TAG, e);
			sslSocketFactory = SSLSocketFactory.getSocketFactory();
		}
		schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

		mHttpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
	}

	public static synchronized Server getInstance() {
		if (instance == null) {
			instance = new Server();
		}
		return instance;
	}

	public byte[] executeHttpRequestForByte(HttpUriRequest request) {
		byte[] ret = null;
		try {
			if (request instanceof HttpRequestBase) {
				((HttpRequestBase) request).setURI(URI.create(SyncHttp.serverUrl(request.getURI().toString())));
			}
			// wap网络下使用代理
			Context context = AlderoApplication.getContext();
			if (context instanceof AlderoApplication) {
				AlderoHttpHost alderoHttpHost = ((AlderoApplication) context).getHttpProxy();
				HttpHost proxy = alderoHttpHost.getHttpHost();
				if (proxy != null) {
					request.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
			}

			HttpResponse response = mHttpClient.execute(request);
			int code = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			if (code == 200 && entity != null) {
				InputStream in = entity.getContent();
				Header encoding = entity.getContentEncoding();
				if (encoding != null && encoding.getValue().toLowerCase().indexOf("gzip") != -1) {
					in = new GZIPInputStream(in);
				}
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int count;
					while ((count = in.read(buffer)) != -1) {
						baos.write(buffer, 0, count);
					}
					ret = baos.toByteArray();
				} finally {
					in.close();
				}
			} else {
				Logger.getInstance().w(TAG, "http status " + code + ", url=" + request.getURI());
				if (entity != null) {
					entity.consumeContent();
				}
			}
		} catch (Exception e) {
			Logger.getInstance().e(TAG, e);
			request.abort();
		}
		return ret;
	}
}
