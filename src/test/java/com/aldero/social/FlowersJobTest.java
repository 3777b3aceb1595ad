/*
 * Follows one flower sent by 小虎 to 阿紫 (10002) through three views. The count on 阿紫's home page
 * goes from 30 to 31, the ranking lists 阿紫 first with 31, and the records opened from that home
 * page show the new flower above the older one. The send itself is checked through the last
 * qAGameState request, which carries unOrInstall 4 and the receiver's id as strGoodsID.
 */
package com.aldero.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.aldero.ServerTestBase;
import com.aldero.coolhu.PageFlowersList;
import com.aldero.coolhu.PageGameDetail;
import com.aldero.coolhu.PageMyCoolHu;
import com.aldero.coolhu.PageSendFlowers;
import com.aldero.model.Dynamic;
import com.dradelin.koohoo.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Send a flower from a user's page; the flower ranking and the flower records show it. */
@RunWith(RobolectricTestRunner.class)
public class FlowersJobTest extends ServerTestBase {

	@Test
	public void sendFlowerThenRankingAndRecords() throws Exception {
		login("小虎", "123456");
		final Activity home = Robolectric.buildActivity(PageMyCoolHu.class, new Intent().putExtra("USERID", "10002")).setup().get();
		// The label and the count share one text, split by a newline; the send waits until the
		// count of 30 has loaded.
		waitFor(() -> "鲜花\n30".equals(text(home, R.id.tv_home_flowers)));
		home.findViewById(R.id.btn_home_flower).performClick();
		waitFor(() -> "送花成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("鲜花\n31", text(home, R.id.tv_home_flowers));
		Map<String, Object> q = last("qAGameState");
		assertEquals(4L, ((Number) q.get("unOrInstall")).longValue());
		assertEquals("10002", q.get("strGoodsID"));

		Activity ranking = Robolectric.buildActivity(PageFlowersList.class).setup().get();
		final ListAdapter rows = rows((ListView) ranking.findViewById(R.id.lv_flowers));
		waitFor(() -> rows.getCount() == 3);
		// Rows are drawn with a null parent, which is enough to read their text and click their
		// views.
		View first = rows.getView(0, null, null), second = rows.getView(1, null, null);
		// Names are prefixed with their rank, so "1.阿紫" means 阿紫 is first with 31 flowers.
		assertEquals("1.阿紫", text(first, R.id.tv_name));
		assertEquals("31", text(first, R.id.tv_flowers));
		assertEquals("2.小虎", text(second, R.id.tv_name));
		assertEquals("1", text(second, R.id.tv_fans)); // 阿紫 follows 小虎
		// Tapping the game icon on 小虎's row opens the detail page for game 1001.
		second.findViewById(R.id.iv_game0).performClick();
		Intent game = shadowOf(ranking).getNextStartedActivity();
		assertEquals(PageGameDetail.class.getName(), game.getComponent().getClassName());
		assertEquals("1001", game.getStringExtra("strGoodsID"));
		first.performClick();
		// Tapping a row opens that user's home page, started for a result.
		assertEquals(PageMyCoolHu.class.getName(), shadowOf(ranking).getNextStartedActivityForResult().intent.getComponent().getClassName());

		home.findViewById(R.id.tv_home_flowers).performClick();
		Activity records = Robolectric.buildActivity(PageSendFlowers.class, shadowOf(home).getNextStartedActivity()).setup().get();
		final ListAdapter flowers = rows((ListView) records.findViewById(R.id.list_view));
		waitFor(() -> flowers.getCount() == 2); // the new flower, newest first, and the seed's 阿紫 → 小虎
		// Item 0 is the newest record: sent by 10001 (小虎) to 阿紫.
		Dynamic sent = (Dynamic) flowers.getItem(0);
		assertEquals("10001", sent.getUserID());
		assertEquals("阿紫", sent.getBeUserName());
	}
}
