/*
 * Drives the gift bag page and a game detail's gift rows under Robolectric, logged in or not, and
 * judges each claim only by its visible effects: the gift code on the system clipboard, the latest
 * toast, the activity started and the doGetGift requests the test server received.
 */
package com.aldero.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.aldero.ServerTestBase;
import com.aldero.coolhu.PageLogin;
import com.dradelin.koohoo.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Gift codes from the gift bag page and from a game's gift rows. */
@RunWith(RobolectricTestRunner.class)
public class GiftJobTest extends ServerTestBase {

	/**
	 * Gives null rather than the text "null" when nothing was copied, which is why the waiting
	 * conditions call equals on the expected code and not on this result.
	 */
	static String clipboard(Activity a) {
		CharSequence text = ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText();
		return text == null ? null : text.toString();
	}

	@Test
	public void claimingAGiftCopiesItsCode() throws Exception {
		login("阿紫", "123456");
		Activity bag = loadedBag();
		assertEquals(List.of("仙侠奇缘", "欢乐斗牌"), texts(bag.findViewById(R.id.listview), R.id.tv_name).subList(0, 2));
		assertEquals("入门礼包", texts(bag.findViewById(R.id.listview), R.id.tvGiftBagName).get(0));
		// Claims the first row, which the two assertions above pin to 仙侠奇缘's 入门礼包, so the spreeID
		// checked below belongs to that gift.
		views(bag.findViewById(R.id.listview), R.id.btnGetGiftBag).get(0).performClick();
		waitFor(() -> "XIAN-0001".equals(clipboard(bag)));
		assertEquals("获取礼包礼品号复制成功", ShadowToast.getTextOfLatestToast());
		assertEquals("5005", last("doGetGift").get("spreeID"));
	}

	@Test
	public void aSecondClaimOnTheGameGiftRowIsRefused() throws Exception {
		login("小虎", "123456");
		Activity detail = loadedDetail("1001", 2);
		View claim = views(detail.findViewById(R.id.ll_gift), R.id.btn_get_fisher_gift).get(0);
		claim.performClick();
		waitFor(() -> "STAR-0001".equals(clipboard(detail)));
		claim.performClick();
		waitFor(() -> "您已经领取过礼包".equals(ShadowToast.getTextOfLatestToast()));
		// The refused second claim must leave the first code in place, so a refusal never writes
		// to the clipboard.
		assertEquals("STAR-0001", clipboard(detail));
	}

	@Test
	public void claimingWhileLoggedOutOpensLogin() throws Exception {
		Activity bag = loadedBag();
		views(bag.findViewById(R.id.listview), R.id.btnGetGiftBag).get(0).performClick();
		waitFor(() -> shadowOf(bag).peekNextStartedActivity() != null);
		assertEquals(PageLogin.class.getName(), shadowOf(bag).getNextStartedActivity().getComponent().getClassName());
		// Being sent to login must happen before any claim request leaves the app, so the server
		// has no doGetGift at all.
		assertTrue(server.received("doGetGift").isEmpty());
	}
}
