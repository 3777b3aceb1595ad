/*
 * Checks the first-run plan dialog and the low-data alerts by sending the app the same update
 * broadcast the monitor sends, then reading Robolectric's notification shadow. The dialog's
 * positive button stores total, settle day and remaining data in the config controller. Each
 * flowUpdate idles the main looper so the receiver has posted any alert before the count is read,
 * and notifications are cancelled between bands so each check sees only what the latest update
 * posted.
 */
package com.aldero.flow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.aldero.ServerTestBase;
import com.aldero.constants.AlderoApplication;
import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.coolhu.PageMonitor;
import com.aldero.flow.ikaka.ConfigController;
import com.dradelin.koohoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The first-run plan dialog; the main screen alerts once per band of remaining data
 * (under 20%, 10%, 5% of the month's total), and the alert opens PageMonitor.
 */
@RunWith(RobolectricTestRunner.class)
public class LowFlowrateJobTest extends ServerTestBase {

	@Test
	public void firstRunPlanThenOneAlertPerLowDataBand() {
		Application app = RuntimeEnvironment.getApplication();
		Intent start = new Intent(app, IdianStoreActivity.class).putExtra("isFirst", true);
		Robolectric.buildActivity(IdianStoreActivity.class, start).setup();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.etDataTotal)).setText("1000");
		((EditText) dialog.findViewById(R.id.etDataLeft)).setText("1000");
		((EditText) dialog.findViewById(R.id.etSettleDay)).setText("8");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ConfigController cc = ((AlderoApplication) app).getConfigController();
		assertEquals(1000 * MB, cc.getDataAmount());
		assertEquals(8, cc.getSettleDay());

		NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
		ShadowNotificationManager notifications = shadowOf(manager);
		// 500 of 1000 left is 50%, above every band, so nothing is posted.
		flowUpdate(app, 500 * MB, 500 * MB);
		assertEquals(0, notifications.size());
		// 150 of 1000 is 15%, under the 20% band, so one alert appears under id 2345, and tapping
		// it opens PageMonitor.
		flowUpdate(app, 150 * MB, 850 * MB);
		Notification alert = notifications.getNotification(2345);
		assertEquals("您的流量剩余150.00 MB", alert.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(PageMonitor.class.getName(), shadowOf(alert.contentIntent).getSavedIntent().getComponent().getClassName());

		// Cancelling empties the shadow's record, so a count of zero afterwards means the next
		// update posted nothing new.
		manager.cancelAll();
		// 140 is 14%, still inside the band already alerted, so no second alert appears.
		flowUpdate(app, 140 * MB, 860 * MB);
		assertEquals(0, notifications.size());
		// 40 is 4%, past both the 10% and 5% lines in one step, and the alert under 2345 now
		// carries the new figure.
		flowUpdate(app, 40 * MB, 960 * MB);
		assertEquals("您的流量剩余40.00 MB", notifications.getNotification(2345).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		manager.cancelAll();
		flowUpdate(app, 1000 * MB, 0); // a new month: plenty of data, no alert
		assertEquals(0, notifications.size());
	}

	/** The report MonitorService sends every 3 s. */
	private static void flowUpdate(Application app, long rest, long monthGprs) {
		Intent update = new Intent("com.dradelin.koohoo.action.flow.update");
		update.putExtra("flow_month_rest", rest);
		update.putExtra("flow_month_gprs", monthGprs);
		app.sendOrderedBroadcast(update, null);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
