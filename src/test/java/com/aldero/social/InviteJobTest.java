/*
 * Checks the two ways to invite someone to play, each as user 10001, logged in by the @Before
 * method. From a game's detail page, the invite button opens the people list. There a row's start
 * button sends playTogether with the game ID, shows a toast and relabels the button. From another
 * user's home page, the invite button opens the caller's own games. A row's invite button sends
 * playTogether there and then starts the completion page.
 */
package com.aldero.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldero.ServerTestBase;
import com.aldero.coolhu.PageGameDetail;
import com.aldero.coolhu.PageInviteCommplete;
import com.aldero.coolhu.PageInvitePlay;
import com.aldero.coolhu.PageMyCoolHu;
import com.aldero.coolhu.PagePeopleList;
import com.dradelin.koohoo.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Invite someone to play, from a game's page (people I follow) and from a user's page (my games). */
@RunWith(RobolectricTestRunner.class)
public class InviteJobTest extends ServerTestBase {

	@Before
	public void logIn() throws Exception {
		login("小虎", "123456");
	}

	@Test
	public void inviteFromGamePage() throws Exception {
		Activity detail = Robolectric.buildActivity(PageGameDetail.class,
				new Intent().putExtra("strGoodsID", "1001")).setup().get();
		detail.findViewById(R.id.btn_invite).performClick();
		// getNextStartedActivity consumes the recorded intent, and that same intent is then used
		// to build the real people list page.
		Intent people = shadowOf(detail).getNextStartedActivity();
		assertEquals(PagePeopleList.class.getName(), people.getComponent().getClassName());

		Activity page = Robolectric.buildActivity(PagePeopleList.class, people).setup().get();
		final ListAdapter rows = rows((ListView) page.findViewById(R.id.lv_people_list));
		waitFor(() -> rows.getCount() == 2); // 小虎 follows 阿紫 and 老王
		// getView with a null convertView builds a fresh row each time.
		View row = rows.getView(0, null, null);
		assertEquals("阿紫", ((TextView) row.findViewById(R.id.nearby_name)).getText().toString());
		row.findViewById(R.id.startButton).performClick();
		waitFor(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));
		// last gives the latest playTogether parameters: the sender as userID, the invitee as
		// beUserID, and the game.
		Map<String, Object> q = last("playTogether");
		assertEquals("10001", q.get("userID"));
		assertEquals("10002", q.get("beUserID"));
		assertEquals("1001", q.get("gameID"));
		// The new label is read from a newly built row, so the invited state must be kept in the
		// adapter's data, not only in the first view.
		assertEquals("已邀请", ((Button) rows.getView(0, null, null).findViewById(R.id.startButton)).getText().toString());
	}

	@Test
	public void inviteFromUserPage() throws Exception {
		Activity home = Robolectric.buildActivity(PageMyCoolHu.class,
				new Intent().putExtra("USERID", "10003")).setup().get();
		home.findViewById(R.id.btn_home_invite).performClick();
		Intent invite = shadowOf(home).getNextStartedActivity();
		assertEquals(PageInvitePlay.class.getName(), invite.getComponent().getClassName());

		Activity games = Robolectric.buildActivity(PageInvitePlay.class, invite).setup().get();
		final ListAdapter rows = rows((ListView) games.findViewById(R.id.main_list));
		waitFor(() -> rows.getCount() == 3); // the games 小虎 plays: 1001, 1002, 1005
		// Row 1 is the second game, 1002, which the gameID assertion below matches.
		View row = rows.getView(1, null, null);
		assertEquals("小镇农场", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		row.findViewById(R.id.btn_invite).performClick();
		// Waiting until the completion page is started ensures the playTogether request has been
		// recorded before it is read.
		waitFor(() -> shadowOf(games).peekNextStartedActivity() != null);
		Map<String, Object> q = last("playTogether");
		assertEquals("10003", q.get("beUserID"));
		assertEquals("1002", q.get("gameID"));

		Intent done = shadowOf(games).getNextStartedActivity();
		assertEquals(PageInviteCommplete.class.getName(), done.getComponent().getClassName());
		Activity commplete = Robolectric.buildActivity(PageInviteCommplete.class, done).setup().get();
		// The completion page's play button reads 下载游戏 for this game.
		assertEquals("下载游戏", ((Button) commplete.findViewById(R.id.btn_play)).getText().toString());
	}
}
