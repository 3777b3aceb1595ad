/*
 * Runs the SMS calibration path through several components, each built from the intent the step
 * before started. The main screen asks DownloadFileService for sms.db, and the settings and
 * city/operator pages store the chosen city and card. The auto-adjust switch starts
 * TimingAutoAdjustFlowrateService, whose scheduled alarm intent is delivered to send the query
 * SMS, and SmsBroadcastService reads the reply from the inbox. Every step shares the file at
 * AppData.CURRENT_APP_PATH, so it is removed before the test and again at its end. The last check
 * is on the final broadcast the app sent.
 */
package com.aldero.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldero.ServerTestBase;
import com.aldero.convey.db.DBSmsManager;
import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.coolhu.PageCityOperatorSetting;
import com.aldero.coolhu.PageSetting;
import com.aldero.flow.data.AppData;
import com.aldero.flow.service.DownloadFileService;
import com.aldero.flow.service.SmsBroadcastService;
import com.aldero.flow.service.TimingAutoAdjustFlowrateService;
import com.dradelin.koohoo.R;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The first start stamps the time and a start eight days on fetches the SMS database again;
 * with it the user picks city and card type and turns on the daily calibration; when the alarm fires
 * the query SMS of that city and card goes out and the carrier's reply in the inbox sets the remaining
 * data. The app keeps sms.db under /data/data/<package>.
 * Robolectric hands its own clock to System.currentTimeMillis only in instrumented classes, so the
 * main screen is instrumented here to read the clock the test moves on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.aldero.coolhu.IdianStoreActivity")
public class SmsCalibrateJobTest extends ServerTestBase {

	@Test
	public void dailyCalibrationBySmsAndWeeklyDatabaseRefresh() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File db = new File(AppData.CURRENT_APP_PATH);
		// The parent directory must exist before the download can write the file there.
		db.getParentFile().mkdirs();
		db.delete();
		// the first start stamps the time; a start eight days on asks for a fresh sms.db, which the rest reads
		Robolectric.buildActivity(IdianStoreActivity.class, launch()).setup();
		// Only the instrumented main screen reads this moved clock, which is why the class config
		// names it.
		ShadowSystemClock.advanceBy(Duration.ofDays(8));
		Robolectric.buildActivity(IdianStoreActivity.class, launch()).setup();
		// The second start's service intent carries the download address from AppData.
		Intent refresh = nextService(DownloadFileService.class);
		assertEquals(AppData.DATABASE_DOWNLOAD_URL, refresh.getStringExtra("url"));
		// Closing the open database before deleting the file lets the download write a fresh one,
		// so the length check counts only its bytes.
		DBSmsManager.closeDataBase();
		db.delete();
		// The expected size is that of the raw sqlite resource, which the download must match byte
		// for byte; waitFor polls because the write finishes asynchronously.
		int size = app.getResources().openRawResource(R.raw.sqlite).readAllBytes().length;
		Robolectric.buildService(DownloadFileService.class, refresh).create().startCommand(0, 1);
		waitFor(() -> db.length() == size);

		ActivityController<PageSetting> settingPage = Robolectric.buildActivity(PageSetting.class).setup();
		PageSetting setting = settingPage.get();
		setting.findViewById(R.id.linear_city_operator_17).performClick();
		Intent next = shadowOf(setting).getNextStartedActivity();
		PageCityOperatorSetting city = Robolectric.buildActivity(PageCityOperatorSetting.class, next).setup().get();
		// The spinners fill asynchronously from the database, so each count is awaited before
		// anything is selected.
		waitFor(() -> spinner(city, R.id.city_operator_setting_operator).getCount() == 6);
		spinner(city, R.id.city_operator_setting_province).setSelection(2); // 广东
		// Choosing a province refills the city spinner, here with 3 entries, so the city choice
		// must wait for it.
		waitFor(() -> spinner(city, R.id.city_operator_setting_city).getCount() == 3);
		spinner(city, R.id.city_operator_setting_city).setSelection(1); // 深圳
		spinner(city, R.id.city_operator_setting_operator).setSelection(1); // 全球通
		// Idle lets the selection listeners run before confirm reads the choices.
		shadowOf(Looper.getMainLooper()).idle();
		city.findViewById(R.id.city_operator_setting_confirm).performClick();
		assertTrue(city.isFinishing());
		// Pausing and resuming makes the settings page redraw the city text from the stored
		// choice.
		settingPage.pause().resume();
		assertEquals("深圳  全球通", ((TextView) setting.findViewById(R.id.city_text_extra_19)).getText().toString());

		setting.findViewById(R.id.image_auto_adjust_flow_28).performClick();
		// The switch click started this service; creating it from that intent schedules the alarm
		// read below.
		Robolectric.buildService(TimingAutoAdjustFlowrateService.class, nextService(TimingAutoAdjustFlowrateService.class)).create();
		inbox();
		Robolectric.buildService(SmsBroadcastService.class).create();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Application.ALARM_SERVICE);
		// The alarm's PendingIntent is unwrapped to its saved intent and delivered directly, in
		// place of the alarm firing.
		deliver(shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent());
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10086", sms.getDestinationAddress());
		// The destination and text of the query are taken from the database for the city and card
		// chosen above.
		assertEquals("CXLL", sms.getText());

		// the carrier's reply lands in the inbox
		inbox("尊敬的客户，您本月GPRS流量剩余150.5MB。");
		// Notifying the inbox uri wakes the content observer the service set up, and idle lets it
		// parse the reply.
		app.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Only the last broadcast is checked; code 5 and the left figure carry the 150.5 parsed
		// from the reply.
		Intent window = sent.get(sent.size() - 1);
		assertEquals("com.aldero.show.window", window.getAction());
		assertEquals(5, window.getIntExtra("code", 0));
		assertEquals((long) (150.5 * MB), window.getLongExtra("left", 0));
		// Removing the file and its directory lets the next run start from no database.
		db.delete();
		db.getParentFile().delete();
	}

	/**
	 * findViewById returns null for an unknown id and the cast passes the null on, so a wrong id
	 * only fails at the first getCount.
	 */
	private static Spinner spinner(Activity activity, int id) {
		return (Spinner) activity.findViewById(id);
	}
}
