/*
 * Stand-in for the app's own HTTP server: 203.0.113.10:8085 and 203.0.113.23:8085 (every POST path
 * of the API) and download.example, all on one local port. The app reaches it through the system
 * property koohoo.server ("http://127.0.0.1:PORT"); the paths stay as the app has them.
 * POST: a JSON body routed on its "method" field, always HTTP 200 with
 * "code" and "message" in UTF-8 JSON. GET: placeholder images, uploaded pictures, game APKs, the
 * app's update package and /flow/sms.db (a "Range: bytes=N-" request gets 206 and the rest). Catalogue
 * and first users come from stubs/server/seed.json
 * (found from the working directory or above this class's location).
 */
package com.aldero.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
	private final HttpServer http;
	private final ExecutorService pool;
	private final Store store;
	private final Api api;

	private StubServer(HttpServer http, Map<String, Object> seed) {
		this.http = http;
		this.store = new Store(getBaseUrl(), seed);
		this.api = new Api(store);
		this.pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.createContext("/", this::serve);
	}

	/** Starts the server on 127.0.0.1:port (0 = a free port) with the seed data. */
	public static StubServer start(int port) throws IOException {
		File seedFile = Files.projectFile("stubs/server/seed.json");
		if (seedFile == null)
			throw new IOException("stubs/server/seed.json not found");
		byte[] seed = java.nio.file.Files.readAllBytes(seedFile.toPath());
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		StubServer server = new StubServer(http, Json.parseObject(new String(seed, StandardCharsets.UTF_8)));
		http.start();
		return server;
	}

	private int getPort() {
		return http.getAddress().getPort();
	}

	/** "http://127.0.0.1:PORT": the value for the system property koohoo.server. */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Usage: StubServer [port]; runs until killed. */
	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
		System.out.println("Stand-in server at " + server.getBaseUrl() + " (run the app with -Dkoohoo.server=" + server.getBaseUrl() + ")");
	}

	// ---------------------------------------------------------------- for tests

	/** Every request body that came in for this method, oldest first (each with "_path", the request path). */
	public synchronized List<Map<String, Object>> received(String method) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : store.received)
			if (method.equals(m.get("method")))
				out.add(m);
		return out;
	}

	/** The id of the user with this name, or null. */
	public synchronized String userIdOf(String userName) {
		Store.User u = store.userByName(userName);
		return u == null ? null : u.id;
	}

	private volatile CountDownLatch held;

	private volatile boolean heldWhole;

	/** From now on a whole-file APK download sends the first half of the file and then waits for dropDownloads() or releaseDownloads(). */
	public void holdDownloads() {
		heldWhole = false;
		held = new CountDownLatch(1);
	}

	/** Lets the held downloads send their second half; later ones are whole again. */
	public void releaseDownloads() {
		heldWhole = true;
		dropDownloads();
	}

	/** Ends the held downloads without their second half (the connection closes early); later ones are whole again. */
	public void dropDownloads() {
		CountDownLatch latch = held;
		held = null;
		if (latch != null)
			latch.countDown();
	}

	private volatile String heldMethod;

	private volatile CountDownLatch heldCalls;

	/** From now on the requests of this method wait for releaseCalls() before they are answered. */
	public void holdCalls(String method) {
		heldCalls = new CountDownLatch(1);
		heldMethod = method;
	}

	/** Answers the held requests; later ones are answered at once. */
	public void releaseCalls() {
		CountDownLatch latch = heldCalls;
		heldMethod = null;
		heldCalls = null;
		if (latch != null)
			latch.countDown();
	}

	private void awaitRelease(Object method) {
		CountDownLatch latch = heldCalls;
		try {
			if (latch != null && method != null && method.equals(heldMethod))
				latch.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// ---------------------------------------------------------------- HTTP

	private synchronized Map<String, Object> dispatch(Map<String, Object> q, String path) {
		Map<String, Object> logged = new LinkedHashMap<>(q);
		logged.put("_path", path);
		store.received.add(logged);
		try {
			return api.handle(q);
		} catch (RuntimeException e) {
			return Api.fail(0, "server error: " + e);
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getPath();
			if ("POST".equals(ex.getRequestMethod())) {
				Map<String, Object> reply;
				try {
					// the client's JSON posts say "application/x-java-serialized-object" but carry JSON text
					Map<String, Object> q = Json.parseObject(new String(body, StandardCharsets.UTF_8));
					awaitRelease(q.get("method"));
					reply = dispatch(q, path);
				} catch (RuntimeException e) {
					reply = Api.fail(0, "bad request: " + e.getMessage());
				}
				send(ex, 200, "application/json; charset=UTF-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
			} else if ("GET".equals(ex.getRequestMethod())) {
				get(ex, path);
			} else {
				send(ex, 405, "text/plain", new byte[0]);
			}
		} finally {
			ex.close();
		}
	}

	private void get(HttpExchange ex, String path) throws IOException {
		String lower = path.toLowerCase();
		byte[] data = null;
		String type = "application/octet-stream";
		if (lower.matches(".*\\.(png|jpg|jpeg|gif|bmp)")) {
			synchronized (this) {
				data = store.uploads.get(path);
			}
			if (data != null) {
				type = data.length > 3 && (data[0] & 0xff) == 0x89 ? "image/png" : "image/jpeg";
			} else {
				data = Files.png(path);
				type = "image/png";
			}
		} else if (lower.endsWith(".apk")) {
			type = "application/vnd.android.package-archive";
			String name = path.substring(path.lastIndexOf('/') + 1);
			synchronized (this) {
				if (path.startsWith("/download/update/"))
					data = Files.apk(store.appPackage, store.appVersion, store.appVersionName, "koohoo");
				for (Store.Game g : store.games.values())
					if (data == null && g.apkName().equals(name))
						data = Files.apk(g.pkg, g.version, g.versionName, g.name);
			}
		} else if (path.equals("/flow/sms.db")) {
			File db = Files.projectFile("src/main/res/raw/sqlite");
			if (db != null)
				data = java.nio.file.Files.readAllBytes(db.toPath());
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		if (data == null)
			send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
		else if (range != null && range.matches("bytes=\\d+-\\d*"))
			sendRange(ex, type, data, range.substring(6));
		else if (held != null && lower.endsWith(".apk"))
			sendHalf(ex, type, data, held);
		else
			send(ex, 200, type, data);
	}

	/** The headers for the whole file and its first half; after the latch the rest, or (dropped) the exchange closes with it missing. */
	private void sendHalf(HttpExchange ex, String type, byte[] data, CountDownLatch latch) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data, 0, data.length / 2);
		out.flush();
		try {
			latch.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (heldWhole)
			try (out) {
				out.write(data, data.length / 2, data.length - data.length / 2);
			}
	}

	/** A single "bytes=from-[to]" range (how a download resumes): 206 with Content-Range, or 416 past the end. */
	private static void sendRange(HttpExchange ex, String type, byte[] data, String spec) throws IOException {
		int dash = spec.indexOf('-');
		long from = Long.parseLong(spec.substring(0, dash));
		long to = dash + 1 < spec.length() ? Math.min(Long.parseLong(spec.substring(dash + 1)), data.length - 1) : data.length - 1;
		if (from > to) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
			send(ex, 416, "text/plain", new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		send(ex, 206, type, java.util.Arrays.copyOfRange(data, (int) from, (int) to + 1));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0)
			try (OutputStream out = ex.getResponseBody()) {
				out.write(data);
			}
	}
}
