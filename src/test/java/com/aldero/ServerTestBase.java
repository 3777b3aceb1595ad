package com.aldero;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aldero.stub.StubServer;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Base of the job tests: starts the stand-in server on a free local port for the test class and points the
 * app at it through the setting koohoo.server.
 */
public abstract class ServerTestBase {

	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("koohoo.server", server.getBaseUrl());
	}

	@AfterClass
	public static void stopServer() {
		System.clearProperty("koohoo.server");
		server.stop();
	}

	/** Runs the main looper until the condition holds (background work and its callbacks), or fails after 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in 10 s");
			Thread.sleep(20);
		}
	}
}
