/*
 * Holds two checks. First, a location fix set through the koohoo.location.* system properties
 * makes IdianStoreActivity, opened after login, send one saveLocation request with the user's id
 * and that fix. Second, CustomPeopleListViewAdapter hides the game icon on a reused row when that
 * row now shows a type-2 user. The @After clears the properties so a fix never carries over into
 * another test.
 */
package com.aldero.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.aldero.ServerTestBase;
import com.aldero.adapter.CustomPeopleListViewAdapter;
import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.model.User;
import com.aldero.util.HttpTool;
import com.dradelin.koohoo.R;

import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen reports the location fix of the (stand-in) Baidu client; the nearby people's rows. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobTest extends ServerTestBase {

	@After
	public void noFix() {
		System.clearProperty("koohoo.location.latitude");
		System.clearProperty("koohoo.location.longitude");
		System.clearProperty("koohoo.location.address");
	}

	@Test
	public void mainScreenReportsLocation() throws Exception {
		System.setProperty("koohoo.location.latitude", "31.2245");
		System.setProperty("koohoo.location.longitude", "121.4694");
		System.setProperty("koohoo.location.address", "上海市徐汇区天平路");
		login("老王", "654321");
		Robolectric.buildActivity(IdianStoreActivity.class).setup();
		// The report is sent off the test's thread, so the test waits until exactly one
		// saveLocation request has arrived.
		waitFor(() -> server.received("saveLocation").size() == 1);
		Map<String, Object> saved = server.received("saveLocation").get(0);
		// 10003 is the logged-in account's id, and the coordinates come back as the same strings
		// they were set as.
		assertEquals("10003", saved.get("userID"));
		assertEquals("31.2245", saved.get("userLat"));
		assertEquals("121.4694", saved.get("userLon"));
		assertEquals("上海市徐汇区天平路", saved.get("userAddress"));
	}

	@Test
	public void aNearbyRowReusedForATypeTwoUserDropsTheOldGames() throws Exception {
		login("小虎", "123456");
		// The nearby list is copied from HttpTool, and only its second user is turned into type 2.
		ArrayList users = new ArrayList(HttpTool.searchNearPeople());
		((User) users.get(1)).setType(2);
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(page);
		CustomPeopleListViewAdapter adapter = new CustomPeopleListViewAdapter(page, new Handler(), users);
		// With no view to reuse, row 0 is inflated and its first game icon shows.
		View row = adapter.getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_game0).getVisibility());
		// Passing row 0 back as the view to convert must reuse it, which assertSame checks, so
		// whatever row 0 set is still on the view.
		assertSame(row, adapter.getView(1, row, list));
		// A type-2 user must hide the icon left visible by the previous user.
		assertEquals(View.GONE, row.findViewById(R.id.iv_game0).getVisibility());
	}
}
