/*
 * Starts the monitor through its own actionStart, so the command intent is the one the app builds.
 * It then changes the traffic figures and advances the main looper so the service samples again
 * and the statistics page refreshes. The float window list comes from the base class; its one
 * window is long-pressed to open PageMonitor and checked again after the service is destroyed.
 */
package com.aldero.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.aldero.ServerTestBase;
import com.aldero.coolhu.PageMonitor;
import com.aldero.flow.ikaka.MonitorService;
import com.dradelin.koohoo.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The monitor counts mobile traffic from the platform's counters, shows it in its float window,
 * and a long press on the float opens PageMonitor, which shows today's and this month's figures.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorJobTest extends ServerTestBase {

	@Test
	public void monitorCountsTrafficAndFloatOpensStatistics() {
		Application app = RuntimeEnvironment.getApplication();
		traffic(1000, 5000, 0);
		MonitorService.actionStart(app);
		// startCommand(0, 1) passes no flags and start id 1, as a first start would.
		ServiceController<MonitorService> service = Robolectric.buildService(MonitorService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();

		// 2 KB sent and 1 MB received on the mobile network before the next 3 s sample
		traffic(1000 + 2048, 5000 + 1048576, 0);
		List<View> windows = floats();
		assertEquals(1, windows.size());
		windows.get(0).performLongClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(PageMonitor.class.getName(), open.getComponent().getClassName());
		PageMonitor monitor = Robolectric.buildActivity(PageMonitor.class, open).setup().get();
		// Six seconds spans two 3 s samples, so the service has read the changed figures and the
		// page has refreshed at least once after that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

		assertEquals("1.00 MB", text(monitor, R.id.txt_value_mobile_today));
		assertEquals("1.00 MB", text(monitor, R.id.txt_value_mobile_month));
		assertEquals("0.00 B", text(monitor, R.id.txt_value_wifi_today));
		assertEquals("您现在处于3G/GPRS环境下", text(monitor, R.id.txt_network_type));
		// The float window shows the same figure as the page, so both read the same sample.
		assertEquals("1.00 MB", ((TextView) windows.get(0)).getText().toString());

		// stopped from outside, the monitor takes its float window away
		service.destroy();
		assertFalse(floats().contains(windows.get(0)));
	}
}
