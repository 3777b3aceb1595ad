package com.aldero.flow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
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
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * J42: after boot the monitor with its float window, the SMS inbox watcher and the play-game
 * listener run again.
 */
@RunWith(RobolectricTestRunner.class)
public class BootJobTest extends ServerTestBase {

	@Test
	public void bootStartsMonitorSmsWatcherAndPlayListener() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		RoboCursor inbox = new RoboCursor();
		inbox.setColumnNames(Arrays.asList("_id", "address", "body", "read", "thread_id"));
		shadowOf(app.getContentResolver()).setCursor(Uri.parse("content://sms/inbox"), inbox);

		deliver(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		List<String> started = new ArrayList<String>();
		for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;) {
			started.add(service.getComponent().getClassName());
			Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
					.create().startCommand(0, 1);
		}
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList(PlayGameListenerService.class.getName(), MonitorService.class.getName(),
				SmsBroadcastService.class.getName(), SmsBroadcastService.class.getName()), started);
		assertEquals(1, ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews().size());
		assertEquals(2, shadowOf(app.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).size());
		int listeners = 0;
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
			if (w.getBroadcastReceiver() instanceof PlayGameListenerReceiver)
				listeners++;
		assertEquals(1, listeners);
	}

	/** What the system does with a broadcast for the receivers declared in the manifest. */
	static void deliver(Application app, Intent intent) throws Exception {
		for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(intent, 0))
			((BroadcastReceiver) Class.forName(r.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, intent);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
