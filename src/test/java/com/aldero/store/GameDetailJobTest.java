/*
 * Checks the game detail page that loadedDetail opens against the seed data. It compares the info,
 * liked games, players, gifts and comments, and checks that a screenshot opens PageAlbumCommon
 * with all three pictures. It also checks that IdianStoreActivity, given a strGoodsID, opens that
 * game's detail. The rate helper drives PageRate from the detail page for two tests: one sends a
 * rating and sees the comment list reload, and one shows a repeat rating refused.
 */
package com.aldero.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldero.ServerTestBase;
import com.aldero.constants.AlderoApplication;
import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.coolhu.PageAlbumCommon;
import com.aldero.coolhu.PageGameDetail;
import com.aldero.coolhu.PageRate;
import com.dradelin.koohoo.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A game's detail page, and rating it from there. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailJobTest extends ServerTestBase {

	@Test
	public void detailShowsInfoPicturesLikelyGamesPlayersGiftsAndComments() throws Exception {
		Activity page = loadedDetail("1001", 2);
		View all = page.getWindow().getDecorView();
		// For each id the first matching text on the page is taken, so each value must be the
		// first view with that id.
		assertEquals(List.of("星海远征", "角色扮演", "18.6M", "阿紫", "下载游戏"), List.of(texts(all, R.id.title_tv).get(0),
				texts(all, R.id.tv_type).get(0), texts(all, R.id.tv_size).get(0), texts(all, R.id.tv_lordName).get(0), texts(all, R.id.tv_play).get(0)));
		assertEquals(List.of("仙侠奇缘", "剑影江湖", "小镇农场", "钢铁坦克营"), texts(page.findViewById(R.id.gw_maybe_like_games), R.id.tv_content));
		assertEquals(List.of("小虎", "阿紫"), texts(page.findViewById(R.id.gw_maybe_like_users), R.id.tv_content));
		assertEquals(List.of("新手礼包", "开服豪礼"), texts(page.findViewById(R.id.ll_gift), R.id.gift_name));
		assertEquals(List.of("玩了一个月了，停不下来", "画面不错，操作流畅"), texts(page.findViewById(R.id.v_comments), R.id.content));
		// a screenshot opens the album with all of them
		((ViewGroup) page.findViewById(R.id.ll_pics)).getChildAt(1).performClick();
		// Clicking the second screenshot starts the album activity, which is then built to count
		// the pictures it was handed.
		Intent album = shadowOf(page).getNextStartedActivity();
		assertEquals(PageAlbumCommon.class.getName(), album.getComponent().getClassName());
		Activity pics = Robolectric.buildActivity(PageAlbumCommon.class, album).setup().get();
		assertEquals(3, ((AdapterView<?>) pics.findViewById(R.id.viewflow)).getAdapter().getCount());
	}

	@Test
	public void theMainScreenLaunchedWithAGoodsIdOpensThatGamesDetail() throws Exception {
		AlderoApplication app = (AlderoApplication) RuntimeEnvironment.getApplication();
		// Clears the first-login flag so the main screen takes its usual path with the strGoodsID
		// extra.
		app.getAppPreferences().edit().putBoolean("is_first_login", false).commit();
		Robolectric.buildActivity(IdianStoreActivity.class, new Intent().putExtra("strGoodsID", "1004")).setup();
		// The detail page is started from work posted to the main looper, so the looper is run
		// before the started intent is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1004", nextActivity(PageGameDetail.class).getStringExtra("strGoodsID"));
	}

	/**
	 * Clicks v_like, checks that the intent asks PageRate for dynamicState 1, fills in stars and
	 * text and presses send. It returns the rate page without waiting, so each caller waits for
	 * its own outcome.
	 */
	static Activity rate(Activity detail, float stars, String text) {
		detail.findViewById(R.id.v_like).performClick();
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals(1, open.getIntExtra("dynamicState", 0));
		Activity rate = Robolectric.buildActivity(PageRate.class, open).setup().get();
		((RatingBar) rate.findViewById(R.id.ratingbar_rate)).setRating(stars);
		((TextView) rate.findViewById(R.id.rate_et_opinion)).setText(text);
		rate.findViewById(R.id.btn_send).performClick();
		return rate;
	}

	@Test
	public void ratingAGameSendsHalfStarsDoubledAndShowsTheComment() throws Exception {
		login("老王", "654321");
		Activity detail = loadedDetail("1002", 0);
		Activity rate = rate(detail, 3.5f, "好玩");
		waitFor(rate::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(rate).getResultCode());
		// 3.5 stars go to the server as 7: the rating is doubled so that half stars fit in an
		// integer.
		assertEquals(7, ((Number) server.received("qRate").get(0).get("rating")).intValue());
		assertEquals("1002", server.received("qRate").get(0).get("strGoodsID"));
		// back on the detail page the list reloads with the new comment
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		waitFor(() -> texts(detail.findViewById(R.id.v_comments), R.id.content).equals(List.of("好玩")));
	}

	@Test
	public void aSecondRatingIsRefused() throws Exception {
		login("小虎", "123456");
		// The seed already holds this user's rating of game 1001, so this second rating must be
		// refused.
		Activity rate = rate(loadedDetail("1001", 2), 4, "再评一次");
		waitFor(() -> "您已经进行过评论！".equals(ShadowToast.getTextOfLatestToast()));
		// A refused rating leaves the rate page open rather than finishing it.
		assertEquals(false, rate.isFinishing());
	}
}
