/*
 * Checks two rules of the flow monitor with a fixed clock and faked traffic counters. One test
 * moves the date around a settle day of 10 and reads TrafficUtil's mobile total and the stored
 * Wi-Fi total. The other delivers handmade SMS PDUs from carrier numbers and reads the left and
 * total extras of the window broadcast each reply causes; a reply with no figures must cause none.
 */
package com.aldero.flow;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.aldero.ServerTestBase;
import com.aldero.constants.AlderoApplication;
import com.aldero.flow.ikaka.util.TrafficUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Rules of the flow monitor: the monthly totals start again only after the user's settle day, for
 * mobile data and Wi-Fi alike; carrier SMS replies give the remaining data in bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowRulesTest extends ServerTestBase {

	@Test
	public void monthlyTotalsStartAgainAfterTheSettleDay() {
		Application app = RuntimeEnvironment.getApplication();
		((AlderoApplication) app).getConfigController().setSettleDay(10);
		SharedPreferences setting = app.getSharedPreferences("traffic_setting", 0);
		setDate(2014, 3, 20);
		// Zero counters and a first read of both totals set the baseline on 20 March.
		traffic(0, 0, 0);
		TrafficUtil traffic = new TrafficUtil(app);
		traffic.getAllGprsTraffic();
		traffic.getAllWifiTraffic();
		// In this test the first and third values given to traffic come back as the mobile and
		// Wi-Fi month totals, 1000 and 2000.
		traffic(1000, 0, 2000);
		assertEquals(1000, traffic.getAllGprsTraffic()[3]);
		traffic.getAllWifiTraffic();
		assertEquals(2000, setting.getLong("month_wifi_all", -1));

		// 5 April is before the settle day: the month of 10 March goes on
		setDate(2014, 4, 5);
		traffic(1500, 0, 2000);
		// 5 April falls in the period that began on 10 March, so the mobile total follows the
		// counter up to 1500.
		assertEquals(1500, traffic.getAllGprsTraffic()[3]);
		traffic.getAllWifiTraffic();

		// 11 April is after it: both totals start again, within the month
		setDate(2014, 4, 11);
		// Past the settle day the totals restart at 0, even though the counters have not changed.
		assertEquals(0, traffic.getAllGprsTraffic()[3]);
		traffic.getAllWifiTraffic();
		assertEquals(0, setting.getLong("month_wifi_all", -1));

		// 12 May is after it: both totals start again
		setDate(2014, 5, 12);
		assertEquals(0, traffic.getAllGprsTraffic()[3]);
		traffic.getAllWifiTraffic();
		assertEquals(0, setting.getLong("month_wifi_all", -1));
	}

	@Test
	public void carrierRepliesGiveRemainingDataInBytes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		deliver(sms("10086", "您的套餐内GPRS流量剩余512KB。"));
		// 512KB becomes 512 * 1024 = 524288 bytes in the left extra.
		assertEquals(512 * 1024L, lastWindowIntent(app).getLongExtra("left", -1));

		deliver(sms("10010", "您本月总流量1GB，已使用300.5MB。"));
		Intent window = lastWindowIntent(app);
		// 1GB total less 300.5MB used leaves 1024 - 300.5 = 723.5 MB, cast to whole bytes.
		assertEquals((long) (723.5 * MB), window.getLongExtra("left", -1));
		assertEquals(1024 * MB, window.getLongExtra("total", -1));

		int sent = shadowOf(app).getBroadcastIntents().size();
		deliver(sms("10086", "查询流量请回复CXLL。"));
		// A reply without data figures sends no window broadcast, so the count stays the same.
		assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
	}

	private static void setDate(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// Calendar months count from 0, hence month - 1, and the time is noon of that day in the
		// default time zone.
		c.set(year, month - 1, day, 12, 0, 0);
		SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
	}

	private static Intent lastWindowIntent(Application app) {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		// Each check relies on the newest broadcast being the window's.
		assertEquals("com.aldero.show.window", last.getAction());
		return last;
	}

	/** SMS_RECEIVED with one GSM SMS-DELIVER PDU, text in UCS-2. */
	private static Intent sms(String from, String body) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0); // no SMSC
		pdu.write(0x04); // SMS-DELIVER
		// The address length counts digits, not bytes, and is followed by the address type.
		pdu.write(from.length());
		pdu.write(0x81);
		// Digits go in swapped pairs, with F filling an odd end, so "10086" becomes 0x01, 0x80,
		// 0xF6.
		for (int i = 0; i < from.length(); i += 2)
			pdu.write((i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF) << 4 | (from.charAt(i) - '0'));
		pdu.write(0); // protocol
		pdu.write(0x08); // UCS-2
		pdu.writeBytes(new byte[] { 0x41, 0x50, 0x02, 0x21, 0x43, 0x65, 0x23 }); // time stamp
		// UCS-2 text is big-endian UTF-16, and the length byte counts octets, so a body must stay
		// under 256 bytes.
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(text.length);
		pdu.writeBytes(text);
		// The PDU goes into the pdus extra as an array of byte arrays, the form the platform
		// delivers.
		return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu.toByteArray() });
	}
}
