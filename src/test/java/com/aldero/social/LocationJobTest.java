package com.aldero.social;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.view.View;

import com.aldero.ServerTestBase;
import com.aldero.basic.PeopleBasicList;
import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.model.LocalUser;
import com.aldero.model.User;
import com.aldero.util.HttpTool;
import com.aldero.util.MD5;
import com.dradelin.koohoo.R;

import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J26: the main screen reports the location fix of the (stand-in) Baidu client; people nearby by distance. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobTest extends ServerTestBase {

	@After
	public void noFix() {
		System.clearProperty("koohoo.location.latitude");
		System.clearProperty("koohoo.location.longitude");
		System.clearProperty("koohoo.location.address");
	}

	@Test
	public void mainScreenReportsLocationAndNearbyPeopleAreByDistance() throws Exception {
		System.setProperty("koohoo.location.latitude", "31.2245");
		System.setProperty("koohoo.location.longitude", "121.4694");
		System.setProperty("koohoo.location.address", "上海市徐汇区天平路");
		assertEquals(1, HttpTool.login("老王", MD5.MD5Encode("654321"), "imei"));
		LocalUser.setLoginState(true);
		LocalUser.saveLocalUser();
		IdianStoreActivity main = Robolectric.buildActivity(IdianStoreActivity.class).setup().get();
		waitFor(() -> server.received("saveLocation").size() == 1);
		Map<String, Object> saved = server.received("saveLocation").get(0);
		assertEquals("10003", saved.get("userID"));
		assertEquals("31.2245", saved.get("userLat"));
		assertEquals("121.4694", saved.get("userLon"));
		assertEquals("上海市徐汇区天平路", saved.get("userAddress"));

		// people nearby: PeopleBasicList type 2 loads on its pull-to-refresh
		PeopleBasicList near = new PeopleBasicList();
		View page = View.inflate(main, R.layout.page_people_list, null);
		near.initListView(main, LocalUser.getIns().getUserMyself(), page, R.id.lv_people_list, new ArrayList(), 2,
				new Handler());
		waitFor(() -> near.mAdapter.getCount() == 2);
		User first = (User) near.mAdapter.getItem(0), second = (User) near.mAdapter.getItem(1);
		assertEquals("阿紫 100米内", first.getName() + " " + first.getJuli());
		assertEquals("小虎 1000米内", second.getName() + " " + second.getJuli());
	}
}
