/*
 * Delivers the boot-completed broadcast, then runs every service start it triggers, including
 * starts that those services queue in turn. It checks the order of the starts and what the running
 * services leave behind: one float window, two observers on the SMS content URI, and one
 * registered PlayGameListenerReceiver.
 */
package com.aldero.flow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.aldero.ServerTestBase;
import com.aldero.broadcast.PlayGameListenerReceiver;
import com.aldero.flow.ikaka.MonitorService;
import com.aldero.flow.service.SmsBroadcastService;
import com.aldero.service.PlayGameListenerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * After boot the monitor with its float window, the SMS inbox watcher and the play-game
 * listener run again.
 */
@RunWith(RobolectricTestRunner.class)
public class BootJobTest extends ServerTestBase {

	@Test
	public void bootStartsMonitorSmsWatcherAndPlayListener() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		inbox();

		deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
		List<String> started = new ArrayList<String>();
		// Starting a service may queue further starts, so the loop drains the queue until it is
		// empty, building and starting each service in turn; started keeps the order.
		for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;) {
			started.add(service.getComponent().getClassName());
			Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
					.create().startCommand(0, 1);
		}
		// Work posted to the main looper runs before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList(PlayGameListenerService.class.getName(), MonitorService.class.getName(),
				SmsBroadcastService.class.getName(), SmsBroadcastService.class.getName()), started);
		assertEquals(1, floats().size());
		assertEquals(2, shadowOf(app.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).size());
		int listeners = 0;
		// Exactly one PlayGameListenerReceiver must be registered.
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
			if (w.getBroadcastReceiver() instanceof PlayGameListenerReceiver)
				listeners++;
		assertEquals(1, listeners);
	}
}
