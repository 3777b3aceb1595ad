/*
 * Starts a loopback HttpServer on a free port before each test and puts its address in the
 * koohoo.server system property, which redirects the app's fixed addresses to it. For a multipart
 * body the server replies with a summary of each part; for any other request it echoes the method,
 * the path and the body. The tests call SyncHttp and ServerHandler and compare what they return
 * with that reply. The property is cleared after each test, so later tests can reach their own
 * servers.
 */
package com.aldero.http;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.aldero.net.HttpPostCallback;
import com.aldero.net.ServerHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The transport every job rests on, with the real httpclient/httpmime beside android-all's partial
 * org.apache.http: a GET, a JSON POST and a multipart upload against a loopback server, each sent
 * to the app's fixed addresses and pointed here by koohoo.server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncHttpTest {
	private HttpServer server;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			// The boundary is the header text after "boundary=", which is 9 characters long. The
			// body is decoded as ISO-8859-1, so each byte maps to one char and part lengths equal
			// byte counts.
			String reply = type != null && type.startsWith("multipart/form-data")
					? parts(type.substring(type.indexOf("boundary=") + 9), new String(body, StandardCharsets.ISO_8859_1))
					: exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + new String(body, StandardCharsets.UTF_8);
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			// The reply's length must be given before it is written; the UTF-8 array length is its
			// byte count.
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		System.setProperty("koohoo.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stop() {
		System.clearProperty("koohoo.server");
		server.stop(0);
	}

	@Test
	public void getAndJsonPostReachTheConfiguredServer() throws Exception {
		// The query string passes through unchanged, and a GET has an empty body, hence the
		// trailing space in the reply.
		assertEquals("GET /app/list?page=1 ", EntityUtils.toString(SyncHttp.httpGet("http://203.0.113.23:8085/app/list?page=1", null)));
		assertEquals("POST /app/service {\"action\":\"login\"}",
				new SyncHttp().httpPost("http://203.0.113.10:8085/app/service", "{\"action\":\"login\"}".getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void multipartBodyUsesTheHeaderBoundaryWithAndWithoutProgress() throws Exception {
		String[] args = {"http://203.0.113.10:8085/app/upload", "upload"};
		byte[] photo = {(byte) 0xff, (byte) 0xd8, 1, 2, 3};
		// The reply ends with the whole body's length, which is cut off so only the part summary
		// is compared: one part named img, file img.jpg, 5 bytes of data.
		String plain = ServerHandler.requestUploadData(args, photo);
		assertEquals("img img.jpg 5", plain.substring(0, plain.lastIndexOf(' ')));
		// A one-element array lets the anonymous callback keep the last count it was given.
		final long[] sent = {0};
		String counted = ServerHandler.requestUploadData(args, photo, new HttpPostCallback() {
			@Override
			public void callback(long num) {
				sent[0] = num;
			}
		});
		assertEquals(plain, counted);
		// The last count reported must equal the body length the server measured, so the callback
		// ends on the full size.
		assertEquals(counted.substring(counted.lastIndexOf(' ') + 1), String.valueOf(sent[0]));
	}

	// "name filename size total" for each part the boundary splits out, or "no parts".
	private static String parts(String boundary, String body) {
		String[] pieces = body.split("--" + boundary, -1);
		if (pieces.length < 3 || !pieces[0].isEmpty() || !pieces[pieces.length - 1].equals("--\r\n"))
			return "no parts";
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < pieces.length - 1; i++) {
			String part = pieces[i];
			int split = part.indexOf("\r\n\r\n");
			String head = part.substring(0, split);
			// When an attribute is absent, replaceAll finds no match and returns the whole header.
			// The "; " before name keeps it from matching inside filename.
			String name = head.replaceAll("(?s).*; name=\"([^\"]*)\".*", "$1");
			String file = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
			sb.append(name).append(' ').append(file).append(' ').append(part.length() - split - 6).append(' ');
		}
		return sb.append(body.length()).toString();
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}
}
