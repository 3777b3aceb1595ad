/*
 * Loads PageSort's category grid and taps the 角色扮演 category. It then starts PageSortRank with the
 * very intent that tap produced, and checks the ranked games, the page title and that the category
 * id reached the qAGame request.
 */
package com.aldero.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.aldero.ServerTestBase;
import com.aldero.coolhu.PageSort;
import com.aldero.coolhu.PageSortRank;
import com.aldero.model.Category;
import com.aldero.model.Game;
import com.dradelin.koohoo.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The MOSTHOT tab's categories, then one category's games. */
@RunWith(RobolectricTestRunner.class)
public class SortJobTest extends ServerTestBase {

	@Test
	public void categoryGridOpensTheCategorysRankedGames() throws Exception {
		Activity sort = Robolectric.buildActivity(PageSort.class).setup().get();
		GridView grid = (GridView) sort.findViewById(R.id.sortGridView);
		waitFor(() -> grid.getAdapter().getCount() == 4);
		// The category is found by label, not position, so the test does not depend on the
		// server's category order.
		int at = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if ("角色扮演".equals(((Category) grid.getAdapter().getItem(i)).getStrLabel()))
				at = i;
		// Clicks the cell at that index, passing position at and item id 0.
		grid.performItemClick(grid.getChildAt(at), at, 0);
		Intent open = shadowOf(sort).getNextStartedActivity();
		assertEquals(PageSortRank.class.getName(), open.getComponent().getClassName());
		// 101 is the id of 角色扮演 as carried in the "category" extra. The same 101 must later reach
		// the server as qAGame's pageSex.
		assertEquals(101, open.getIntExtra("category", 0));

		Activity rank = Robolectric.buildActivity(PageSortRank.class, open).setup().get();
		ListView list = (ListView) rank.findViewById(R.id.rl_sortgamelist_refresh);
		// the list loads through two half-second delays
		waitFor(() -> later() && items(list, Game.class).size() == 3);
		assertEquals(List.of("仙侠奇缘", "剑影江湖", "星海远征"), items(list, Game.class));
		assertEquals("角色扮演", ((android.widget.TextView) rank.findViewById(R.id.tv_title)).getText().toString());
		// pageSex is read as a Number because the received parameter's numeric type is not fixed.
		assertEquals(101, ((Number) server.received("qAGame").get(0).get("pageSex")).intValue());
	}
}
