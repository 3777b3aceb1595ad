/*
 * Loads the lord leaderboard and the vie-for-lord page from the seeded server and checks what they
 * show and where a tap leads. Rows are ranked by how many games a user is lord of. Each card lists
 * one game's players with their play time. Tapping a row or a player starts PageMyCoolHu with that
 * user's ID as USERID.
 */
package com.aldero.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldero.ServerTestBase;
import com.aldero.coolhu.PageGameLords;
import com.aldero.coolhu.PageMyCoolHu;
import com.aldero.coolhu.PageVieLords;
import com.dradelin.koohoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game lord leaderboard and the "vie for lord" cards, from the seed's play times. */
@RunWith(RobolectricTestRunner.class)
public class LordsJobTest extends ServerTestBase {

	@Test
	public void lordBoardAndVieCardsOpenTheUsers() throws Exception {
		final Activity lords = Robolectric.buildActivity(PageGameLords.class).setup().get();
		final ListView list = (ListView) lords.findViewById(R.id.lord_listview);
		final ListAdapter rows = rows(list);
		// 3 lords: 阿紫 (2 games), 小虎 and 老王 (1 each)
		waitFor(() -> rows.getCount() == 3);
		View row = rows.getView(0, null, list);
		// The name is prefixed with the 1-based rank, so the top row reads 1.阿紫 with a lord count
		// of 2.
		assertEquals("1.阿紫", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.tv_lords)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_game1).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.iv_game2).getVisibility());
		row.performClick();
		Intent home = shadowOf(lords).getNextStartedActivity();
		assertEquals(PageMyCoolHu.class.getName(), home.getComponent().getClassName());
		// server.userIdOf maps a seed name to its ID, so the expected ID is not hard-coded here.
		assertEquals(server.userIdOf("阿紫"), home.getStringExtra("USERID"));

		final Activity vie = Robolectric.buildActivity(PageVieLords.class).setup().get();
		final LinearLayout cards = (LinearLayout) vie.findViewById(R.id.ll_root);
		// one card per game somebody played: 1001, 1002, 1003, 1004
		waitFor(() -> cards.getChildCount() == 4);
		// All four cards come from a single vieLordList request.
		assertEquals(1, server.received("vieLordList").size());
		View card = cards.getChildAt(0);
		assertEquals("星海远征", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
		GridView users = (GridView) card.findViewById(R.id.gridview);
		// The first card's grid holds two players, with the longest play time first.
		assertEquals(2, users.getAdapter().getCount());
		View top = users.getAdapter().getView(0, null, users);
		assertEquals("阿紫", ((TextView) top.findViewById(R.id.tv_name)).getText().toString());
		// Play time is shown in minutes with the 分钟 suffix.
		assertEquals("500分钟", ((TextView) top.findViewById(R.id.tv_time)).getText().toString());
		top.performClick();
		assertEquals(server.userIdOf("阿紫"), shadowOf(vie).getNextStartedActivity().getStringExtra("USERID"));
	}
}
