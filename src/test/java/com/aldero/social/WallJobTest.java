package com.aldero.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldero.ServerTestBase;
import com.aldero.coolhu.PageMyCoolHu;
import com.aldero.coolhu.PageRate;
import com.aldero.list.CustomListView;
import com.aldero.model.DynamicLeaveMessage;
import com.dradelin.koohoo.R;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Leave a message on another's wall and post a mood on one's own, both through PageRate (2). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // one server for both: the first counts its requests from none
public class WallJobTest extends ServerTestBase {

	/** Clicks the button on the home page, writes the text in the PageRate it opens and sends it. */
	private static Activity write(Activity home, int button, String title, String text) throws Exception {
		home.findViewById(button).performClick();
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		final Activity rate = Robolectric.buildActivity(PageRate.class, started.intent).setup().get();
		assertEquals(title, ((TextView) rate.findViewById(R.id.main_tv_pagetitle)).getText().toString());
		((EditText) rate.findViewById(R.id.rate_et_opinion)).setText(text);
		rate.findViewById(R.id.btn_send).performClick();
		waitFor(() -> rate.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(rate).getResultCode());
		shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
		return rate;
	}

	@Test
	public void messageOnAWallAndAMood() throws Exception {
		login("小虎", "123456");
		Activity other = Robolectric.buildActivity(PageMyCoolHu.class, new Intent().putExtra("USERID", "10002")).setup().get();
		waitFor(() -> server.received("doReadProfile").size() == 1);
		int reads = server.received("qReadUserDynamics").size();
		write(other, R.id.btn_home_leave_message, "给 阿紫 留言", "周末一起开黑");
		assertEquals("10002", last("qLeaveMessage").get("beUserID"));
		assertEquals("周末一起开黑", last("qLeaveMessage").get("content"));
		// the wall is read again and shows the message first; the caller of the home page is told something changed
		final ListAdapter wall = rows((ListView) other.findViewById(R.id.lv_home_dynamic));
		waitFor(() -> server.received("qReadUserDynamics").size() > reads && wall.getCount() > 0);
		assertEquals("周末一起开黑", ((DynamicLeaveMessage) wall.getItem(0)).getStrContent());
		assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());

		Activity mine = Robolectric.buildActivity(PageMyCoolHu.class, new Intent().putExtra("ISMINE", "mine")).setup().get();
		write(mine, R.id.btn_home_mood, "发表一下心情吧", "今天心情不错");
		assertEquals("10001", last("qLeaveMessage").get("beUserID"));
		assertEquals("今天心情不错", last("qLeaveMessage").get("content"));
	}

	@Test
	public void theWallReloadsWithAMessageLeftWhileItsNextPageLoads() throws Exception {
		login("小虎", "123456");
		Activity other = Robolectric.buildActivity(PageMyCoolHu.class, new Intent().putExtra("USERID", "10002")).setup().get();
		CustomListView list = other.findViewById(R.id.lv_home_dynamic);
		ListAdapter wall = rows(list);
		waitFor(() -> wall.getCount() > 0);
		int before = wall.getCount();
		server.holdCalls("qReadUserDynamics");
		list.clickMoreBtn(); // scrolled to the end: the next page is asked for and not yet answered
		write(other, R.id.btn_home_leave_message, "给 阿紫 留言", "下一页还没到");
		server.releaseCalls();
		waitFor(() -> wall.getCount() == before + 1);
		assertEquals("下一页还没到", ((DynamicLeaveMessage) wall.getItem(0)).getStrContent());
	}
}
