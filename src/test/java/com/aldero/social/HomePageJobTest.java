/*
 * Opens the logged-in user's own home page with ISMINE set to "mine". It checks that the profile
 * of 10001 is requested and that the counts, signature, mine-only button row and four dynamics in
 * order are shown. It finally checks that the user cached in UserManager holds the following list
 * behind the count.
 */
package com.aldero.social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.aldero.ServerTestBase;
import com.aldero.coolhu.PageMyCoolHu;
import com.aldero.manager.UserManager;
import com.aldero.model.DynamicBasic;
import com.dradelin.koohoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One's own home page as the CONGAME tab starts it (ISMINE "mine"), filled from the server. */
@RunWith(RobolectricTestRunner.class)
public class HomePageJobTest extends ServerTestBase {

	@Test
	public void ownTabShowsProfileCountsAndDynamics() throws Exception {
		login("小虎", "123456");
		PageMyCoolHu page = Robolectric.buildActivity(PageMyCoolHu.class, new Intent().putExtra("ISMINE", "mine"))
				.setup().get();
		ListView list = page.findViewById(R.id.lv_home_dynamic);
		Adapter rows = rows(list);
		// Waiting on both the fans count and the four rows keeps the later assertions from reading
		// a half-filled page.
		waitFor(() -> text(page, R.id.tv_home_fans).equals("粉丝\n1") && rows.getCount() == 4);
		assertEquals("10001", server.received("doReadProfile").get(0).get("beUserID"));
		assertEquals("关注\n2", text(page, R.id.tv_home_following));
		assertEquals("游戏\n3", text(page, R.id.tv_home_games));
		assertEquals("鲜花\n12", text(page, R.id.tv_home_flowers));
		assertEquals("周末一起玩", text(page, R.id.tv_home_signature));
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_home_mine).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.ll_home_other).getVisibility());
		// newest first: a flower sent to him, gift, a message left on the wall, a rating (his own follow shows on 阿紫's page)
		int[] cats = {5, 10, 2, 3};
		for (int i = 0; i < cats.length; i++)
			assertEquals(cats[i], ((DynamicBasic) rows.getItem(i)).getCategory());
		// the lists behind the counts find the filled user in UserManager
		assertEquals(2, UserManager.getIns().getUser("10001").getFollowingList().size());
	}
}
