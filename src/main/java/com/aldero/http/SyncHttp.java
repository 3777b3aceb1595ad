/*
 * Blocking HTTP helpers built on Apache HttpClient. Every request first passes its URL through
 * serverUrl. It then builds a fresh client with its own thread-safe connection manager for http on
 * port 80 and https on port 443. httpGet returns the response entity for a full or partial
 * download. The httpPost pair sends a body and retries non-200 replies before giving up.
 */
package com.aldero.http;

import com.aldero.util.Logger;

import java.io.IOException;
import java.util.regex.Matcher;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class SyncHttp {
	private static final String TAG = "SyncHttp" ;

	// With the system property koohoo.server set (e.g. "http://127.0.0.1:8085"), the app's server
	// addresses are sent there instead; unset, url is returned unchanged.
	public static String serverUrl(String url) {
		String server = System.getProperty("koohoo.server");
		if (server == null)
			return url;
		return url.replaceFirst("^(http://203\\.0\\.113\\.(10|23):8085|http://download\\.example)", Matcher.quoteReplacement(server));
	}

	public static HttpEntity httpGet(String url, String range)throws IOException {

		HttpResponse response = null;
		HttpEntity entity;
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
		HttpConnectionParams.setSoTimeout(httpParams, 15000);
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
		// Stale checking is off and redirects are not followed, so a 3xx reply reaches the status
		// check and fails there.
		HttpClientParams.setRedirecting(httpParams, false);

		// Each call gets a new client and connection manager, with 15-second connect and read
		// timeouts.
		HttpClient httpClient = new DefaultHttpClient(getConnectionManager(httpParams),httpParams);
		HttpGet httpGet = new HttpGet(serverUrl(url));
		if (range != null)
			httpGet.addHeader("Range", range);

		response = httpClient.execute(httpGet);
		// Only 200 and 206 (the partial answer to a Range request) return the entity; any other
		// code throws an IOException that carries no status.
		int code = response.getStatusLine().getStatusCode();
		if (code == 200){
			entity = response.getEntity();
		}else if (code == 206) {
			entity = response.getEntity();
		}else {
			throw new IOException();
		}
		return entity;
	}

	// 连接管理器
	public static ClientConnectionManager getConnectionManager(
			HttpParams httpParams)
	{
		org.apache.http.conn.ssl.SSLSocketFactory sslSocketFactory = org.apache.http.conn.ssl.SSLSocketFactory
				.getSocketFactory();

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
		        .getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https",sslSocketFactory,443));
		return new ThreadSafeClientConnManager(httpParams,schemeRegistry);
	}
	
	
	
    public String httpPost(String url,byte[]param) throws IOException
    {
        String result=null;
        HttpResponse response = null;
        BasicHttpParams httpParams = new BasicHttpParams(); 
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
		HttpConnectionParams.setSoTimeout(httpParams, 15000);
       
        HttpClient client = new DefaultHttpClient(getConnectionManager(httpParams),httpParams);
        HttpPost post = new HttpPost(serverUrl(url));
        post.addHeader("Content-type","application/x-java-serialized-object");
        // The bytes are decoded with the platform default charset and re-encoded as UTF-8, so the
        // body matches param only when both encodings agree on it.
        post.setEntity(new StringEntity(new String(param),"UTF-8"));
       
        response = client.execute(post);
        int code=response.getStatusLine().getStatusCode();
        Logger.getInstance().w("===code=====", ""+code);
        if (code == 200){
        	result=EntityUtils.toString(response.getEntity());
        }else {
            // Any non-200 reply hands over to the counting overload starting at 2; a failure of
            // execute itself throws at once without a retry.
            result=httpPost(url, param,2);
        }
        return result;
    }
    
    public String httpPost(String url, byte[] param,int num) throws IOException {
		String result = null;
		HttpResponse response = null;
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
		HttpConnectionParams.setSoTimeout(httpParams, 15000);

		HttpClient client = new DefaultHttpClient(
				getConnectionManager(httpParams), httpParams);
		HttpPost post = new HttpPost(serverUrl(url));
		post.addHeader("Content-type","application/x-java-serialized-object");
		post.setEntity(new StringEntity(new String(param), "UTF-8"));

		response = client.execute(post);
		int code = response.getStatusLine().getStatusCode();
		Logger.getInstance().w("===code=====", "" + code);
		if (code == 200) {
			result = EntityUtils.toString(response.getEntity());
		} else {
			Logger.getInstance().w("===num=====", "" + num);
			// Counting the first call, failed replies are retried up to attempt 20: num runs 2, 3,
			// ... 20, and a non-200 reply at 20 throws, so at most 20 requests go out.
			if (num >= 20)
				throw new IOException();
			// Each retry is a new recursive call with a new client and no delay between attempts.
			result = httpPost(url, param, num + 1);
		}
		return result;
	}


}
