/*
 * Drives the settings page end to end on Robolectric's paused main looper. The monitor service is
 * created first. The plan page and the remaining-data page are then built from the intents the
 * settings page starts, and each confirm is followed by an idle so queued main-thread work runs
 * before the config controller and the settings label are checked. open turns the last started
 * intent into a live activity, and idle moves the looper clock forward so timed work comes due.
 */
package com.aldero.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.aldero.ServerTestBase;
import com.aldero.constants.AlderoApplication;
import com.aldero.coolhu.PageSetting;
import com.aldero.flow.ikaka.ConfigController;
import com.aldero.flow.ikaka.MonitorService;
import com.dradelin.koohoo.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * With the monitor running, the user sets a 3000 MB plan with settle day 15 and then 2500 MB
 * remaining from the settings page; the monitor then reports the remaining data the settings page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowratePlanJobTest extends ServerTestBase {

	@Test
	public void planSettleDayAndRemainingReachTheMonitor() {
		Application app = RuntimeEnvironment.getApplication();
		traffic(0, 0, 0);
		Robolectric.buildService(MonitorService.class).create();
		// Zero seconds runs only work that is already due, such as what the service's creation
		// posted, and no delayed task.
		idle(0);
		PageSetting setting = Robolectric.buildActivity(PageSetting.class).setup().get();

		setting.findViewById(R.id.linear_package_settle_day_13).performClick();
		Activity plan = open(setting);
		((EditText) plan.findViewById(R.id.etFlowratePackage)).setText("3000");
		((EditText) plan.findViewById(R.id.etSettleDay)).setText("15");
		plan.findViewById(R.id.btnConfirm).performClick();
		idle(0);
		ConfigController cc = ((AlderoApplication) app).getConfigController();
		assertEquals(15, cc.getSettleDay());
		assertEquals(3000 * MB, cc.getDataAmount());

		// 10 MB used, then the remaining-data page learns the plan from the monitor's next report
		traffic(0, (int) (10 * MB), 0);
		setting.findViewById(R.id.linear_left_flowrate_24).performClick();
		Activity left = open(setting);
		// Three seconds of looper time brings the monitor's next timed report due, which the page
		// needs before it can accept a figure.
		idle(3);
		// a lone decimal point is refused with a tip
		((EditText) left.findViewById(R.id.et_setting_22)).setText(".");
		left.findViewById(R.id.btn_setting_22).performClick();
		// The page staying open is the only sign of the refusal; the tip itself is not checked.
		assertFalse(left.isFinishing());
		((EditText) left.findViewById(R.id.et_setting_22)).setText("2500");
		left.findViewById(R.id.btn_setting_22).performClick();
		assertTrue(left.isFinishing());
		idle(3);

		// The stored figure is exactly what was typed, so the 10 used just before does not reduce
		// it, and the settings label shows it with two decimals.
		assertEquals(2500 * MB, cc.getDataLeft());
		assertEquals("2500.00 M", ((TextView) setting.findViewById(R.id.page_setting_left_data_32)).getText().toString());
	}

	/**
	 * Builds and sets up the activity named by the last intent started from the given activity.
	 * getNextStartedActivity consumes that intent, so each call must follow exactly one action
	 * that started an activity, and with none the null intent throws. A class that can't be found
	 * becomes an AssertionError, so callers need no throws clause.
	 */
	private static Activity open(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Advances the main looper's clock by the given seconds and runs every task that becomes due
	 * on the way, delayed ones included.
	 */
	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
