/*
 * Follows a cold start from the launcher to the main tab screen. On first run the main intent
 * carries isFirst, the monitoring and SMS services start, and one launcher shortcut is broadcast.
 * The main screen first opens PageRecommend and builds its tabs only when that page returns. A
 * second launch after login must add no shortcut and open no recommendation. Finishing asks for
 * confirmation, and coming back from settings must not add tabs again.
 */
package com.aldero.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TabHost;

import com.aldero.ServerTestBase;
import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.coolhu.PageRecommend;
import com.aldero.coolhu.PageSetting;
import com.aldero.flow.ikaka.MonitorService;
import com.aldero.flow.service.SmsBroadcastService;
import com.dradelin.koohoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** From the launcher through the splash to the main screen with its tab bar. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest extends ServerTestBase {

	private static long shortcuts() {
		// Counts every INSTALL_SHORTCUT broadcast the application has sent so far, so the count
		// accumulates across launches within one test.
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
	}

	/** First run: PageRecommend for result 32, the tabs when it returns. */
	private static IdianStoreActivity firstRunMainScreen(Intent main) {
		IdianStoreActivity store = Robolectric.buildActivity(IdianStoreActivity.class, main).setup().get();
		Intent recommend = shadowOf(store).getNextStartedActivity();
		assertEquals(PageRecommend.class.getName(), recommend.getComponent().getClassName());
		// No tab is current before the recommendation returns, which shows the tabs are not built
		// yet.
		assertNull(store.getTabHost().getCurrentTabTag());
		// Even RESULT_CANCELED makes the main screen build its tabs and select MOSTNEW.
		shadowOf(store).receiveResult(recommend, Activity.RESULT_CANCELED, null);
		return store;
	}

	@Test
	public void launcherReachesTabBarAndMakesOneShortcut() throws Exception {
		Intent main = launch();
		assertEquals(IdianStoreActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("isFirst", false));
		Application app = RuntimeEnvironment.getApplication(); // monitoring is on by default
		// Services are read in start order: the monitoring service first, then the SMS one.
		assertEquals(MonitorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(SmsBroadcastService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The start-up call qAStart is awaited before the main screen is built.
		waitFor(() -> server.received("qAStart").size() == 1);
		IdianStoreActivity store = firstRunMainScreen(main);
		assertEquals("MOSTNEW", store.getTabHost().getCurrentTabTag());
		assertTrue(store.findViewById(R.id.main_radio).isShown());
		assertEquals(1, shortcuts());

		// 小虎 logs in (as PageLogin does) and starts the app again: no second shortcut and no
		// recommendation page.
		login("小虎", "123456");
		Intent again = launch();
		assertFalse(again.getBooleanExtra("isFirst", true));
		assertEquals(1, shortcuts());
		IdianStoreActivity second = Robolectric.buildActivity(IdianStoreActivity.class, again).setup().get();
		// null means the second run started nothing, in particular no PageRecommend.
		assertNull(shadowOf(second).getNextStartedActivity());

		second.finish(); // what Back does: asks first
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗?", shadowOf(exit).getMessage().toString());
		// finish only shows the dialog. The activity is finishing only after the positive button
		// is pressed and the main looper has run.
		assertFalse(second.isFinishing());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(second.isFinishing());
	}

	/** D8: only the first-run result builds the tabs; coming back from the settings adds none. */
	@Test
	public void returnFromSettingsAddsNoTabs() {
		IdianStoreActivity store = firstRunMainScreen(new Intent(RuntimeEnvironment.getApplication(), IdianStoreActivity.class));
		more(store, 3);
		Intent setting = shadowOf(store).getNextStartedActivity();
		assertEquals(PageSetting.class.getName(), setting.getComponent().getClassName());
		shadowOf(store).receiveResult(setting, Activity.RESULT_CANCELED, null);
		TabHost tabs = store.getTabHost();
		// With exactly seven tabs, index 7 does not exist, so no tag is expected; an added eighth
		// tab would make this assertion fail.
		tabs.setCurrentTab(7); // seven tabs: an eighth would be MOSTNEW added again
		assertNull(tabs.getCurrentTabTag());
	}
}
