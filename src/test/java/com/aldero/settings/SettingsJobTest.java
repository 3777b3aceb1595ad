/*
 * Exercises the settings page against the test server and the app's stored state. The first test
 * seeds one search query and one cache file, flips four switches, and checks where each one lands:
 * the "settinginfo" preferences, LocalUser or ConfigController. Only the SMS switch is confirmed
 * through a qSettingInfo request. The test then clears the cache and the search history together.
 * The second test shows the SMS switch left unsaved when the server refuses a logged-out user, and
 * the third checks TimeUtil's day arithmetic.
 */
package com.aldero.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SearchRecentSuggestionsProvider;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;

import com.aldero.ServerTestBase;
import com.aldero.coolhu.PageSetting;
import com.aldero.flow.ikaka.ConfigController;
import com.aldero.model.LocalUser;
import com.aldero.provider.MySuggestionProvider;
import com.aldero.util.TimeUtil;
import com.aldero.util.Tool;
import com.dradelin.koohoo.R;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings page (More → 系统设置). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest extends ServerTestBase {

	/**
	 * Counts the stored search suggestions through the content resolver; try-with-resources closes
	 * the cursor.
	 */
	private static int searchHistory(Application app) {
		try (Cursor c = app.getContentResolver().query(
				Uri.parse("content://" + MySuggestionProvider.AUTHORITY + "/suggestions"), null, null, null, null)) {
			return c.getCount();
		}
	}

	@Test
	public void togglesSmsOptInAndClearCache() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		login("小虎", "123456");
		// Saves one query so that clearing has history to remove; the count drops from 1 to 0.
		new SearchRecentSuggestions(app, MySuggestionProvider.AUTHORITY, SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES)
				.saveRecentQuery("仙侠", null);
		// Puts a file inside SystemCache under the app's root folder, so the clear can be seen by
		// the whole directory disappearing.
		File cache = new File(Tool.getRootFloder(app), "SystemCache");
		cache.mkdirs();
		assertTrue(new File(cache, "a.jpg").createNewFile());

		PageSetting page = Robolectric.buildActivity(PageSetting.class).setup().get();
		page.findViewById(R.id.page_setting_wifi_20).performClick();
		page.findViewById(R.id.page_setting_delete_21).performClick();
		page.findViewById(R.id.image_no_pic_mode_10).performClick();
		page.findViewById(R.id.page_setting_sms_22).performClick();
		SharedPreferences setting = app.getSharedPreferences("settinginfo", 0);
		// The default of true means this wait ends only once ReceiveSMS has been stored as false;
		// a missing key keeps it waiting.
		waitFor(() -> !setting.getBoolean("ReceiveSMS", true));
		Map<String, Object> sent = server.received("qSettingInfo").get(0);
		assertEquals("10001", sent.get("userID"));
		// ONorOFF 0 matches ReceiveSMS turned to false.
		assertEquals(0, ((Number) sent.get("ONorOFF")).intValue());
		// The other three switches are read without waiting, once the SMS wait has ended.
		assertFalse(setting.getBoolean("toggleWifi", true));
		assertTrue(setting.getBoolean("deleteHuanCun", false));
		assertFalse(LocalUser.getIns().isWifiDownNotify());
		assertTrue(new ConfigController(app).isNoPic());

		page.findViewById(R.id.page_setting_delete_huancun_23).performClick();
		// The clear finishes in the background, and it removes the SystemCache directory itself,
		// not just its file.
		waitFor(() -> !cache.exists());
		assertEquals(0, searchHistory(app));
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logged out, the server refuses the SMS opt-in and the switch stays as it was. */
	@Test
	public void smsOptInRefusedWhenLoggedOut() throws Exception {
		// Clears both the stored user and the login flag, so the SMS request goes out with no one
		// logged in.
		LocalUser.getIns().loginOut(RuntimeEnvironment.getApplication()); // as SendSettingToServer logs out
		LocalUser.setLoginState(false);
		PageSetting page = Robolectric.buildActivity(PageSetting.class).setup().get();
		page.findViewById(R.id.page_setting_sms_22).performClick();
		waitFor(() -> "设置失败！您可能未登录".equals(ShadowToast.getTextOfLatestToast()));
		// contains is used rather than the stored value: a refused request must not write the key
		// at all.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("settinginfo", 0).contains("ReceiveSMS"));
	}

	/** T1: the cache clean waits three days counted in seconds since 1970; the game-update check once a day. */
	@Test
	public void cleanAndUpdateTimesCountDays() {
		// Seconds since 1970: 4 × 86400 = 345600 seconds back passes the three-day check, while
		// 86400 seconds back does not.
		int now = (int) (System.currentTimeMillis() / 1000);
		assertTrue(TimeUtil.diffTime(now - 4 * 86400, 3));
		assertFalse(TimeUtil.diffTime(now - 86400, 3));
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// timeUpdate takes milliseconds, unlike diffTime, which takes seconds; yesterday is due
		// and the current moment is not.
		assertTrue(TimeUtil.timeUpdate(yesterday.getTimeInMillis()));
		assertFalse(TimeUtil.timeUpdate(System.currentTimeMillis()));
	}
}
