/*
 * Checks the flower exchange reached from one's own home page. exchangePage opens the home page as
 * its owner, taps exchange, builds PageExchange from the started intent and waits for its loading
 * view to hide, so every test starts on a loaded page. As 小虎 with 12 flowers, the first test sees
 * a tip when nothing is chosen and a disabled option that costs more than the balance. It then
 * completes an exchange of the first option, checks the request values, and checks the rules and
 * records links. As 老王, the second test gets code 9 and nothing to exchange.
 */
package com.aldero.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aldero.ServerTestBase;
import com.aldero.coolhu.PageExchange;
import com.aldero.coolhu.PageExchangeExplain;
import com.aldero.coolhu.PageMyCoolHu;
import com.aldero.coolhu.PageSendFlowers;
import com.dradelin.koohoo.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Exchange flowers for game currency from one's own home page; the rules and records pages. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeJobTest extends ServerTestBase {

	private static Activity exchangePage() throws Exception {
		Activity home = Robolectric.buildActivity(PageMyCoolHu.class, new Intent().putExtra("ISMINE", "mine")).setup().get();
		home.findViewById(R.id.btn_home_exchange).performClick();
		final Activity page = Robolectric.buildActivity(PageExchange.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// The loading view turning GONE marks the exchange list as loaded.
		waitFor(() -> page.findViewById(R.id.v_exchange_loading).getVisibility() == View.GONE);
		return page;
	}

	@Test
	public void exchangeFlowers() throws Exception {
		login("小虎", "123456");
		final Activity page = exchangePage();
		assertEquals("可兑换鲜花：12", ((TextView) page.findViewById(R.id.tv_convertibleNum)).getText().toString());
		// With no option checked, commit only shows the str_exchange_tip toast.
		page.findViewById(R.id.btn_exchange_commit).performClick(); // nothing chosen yet
		waitFor(() -> page.getString(R.string.str_exchange_tip).equals(ShadowToast.getTextOfLatestToast()));
		// 星海远征: 1000 金币 for 10 flowers; 50 钻石 for 50 flowers is more than 12
		RadioGroup options = (RadioGroup) ((LinearLayout) page.findViewById(R.id.ll_exchange_list)).getChildAt(0);
		assertFalse(options.getChildAt(1).isEnabled());
		((RadioButton) options.getChildAt(0)).setChecked(true);
		page.findViewById(R.id.btn_exchange_commit).performClick();
		// SO9: the request runs off the UI thread (on a device it threw NetworkOnMainThreadException there)
		assertFalse(page.isFinishing());
		waitFor(() -> page.isFinishing());
		assertEquals(page.getString(R.string.str_exchange_status_success), ShadowToast.getTextOfLatestToast());
		Map<String, Object> q = server.received("doFlowerExchange").get(0);
		assertEquals("1001", q.get("gameID"));
		// The request carries the 10 flowers spent and the 1000 金币 received.
		assertEquals(10L, ((Number) q.get("exchangeFlowers")).longValue());
		assertEquals(1000L, ((Number) q.get("amount")).longValue());
		assertEquals("金币", q.get("unit"));

		// Under Robolectric a finishing activity keeps its views, so its links can still be
		// clicked.
		page.findViewById(R.id.tv_explain_rules).performClick();
		Intent rules = shadowOf(page).getNextStartedActivity();
		assertEquals(PageExchangeExplain.class.getName(), rules.getComponent().getClassName());
		Activity explain = Robolectric.buildActivity(PageExchangeExplain.class, rules).setup().get();
		assertEquals("鲜花兑换", ((TextView) explain.findViewById(R.id.tv_base_title)).getText().toString());
		page.findViewById(R.id.tv_flower_me).performClick();
		Intent records = shadowOf(page).getNextStartedActivity();
		assertEquals(PageSendFlowers.class.getName(), records.getComponent().getClassName());
		// The records page is opened with the user's own id, 10001 for 小虎.
		assertEquals("10001", records.getStringExtra("send_flower_user_id"));
	}

	/** Code 9 (no phone number to credit): the page says so and offers nothing to exchange. */
	@Test
	public void noPhoneNumberNoExchange() throws Exception {
		login("老王", "654321");
		final Activity page = exchangePage();
		// The phone-number error toast comes with a hidden commit button, the load_none status and
		// no exchange request.
		waitFor(() -> page.getString(R.string.err_phone_msg).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.INVISIBLE, page.findViewById(R.id.btn_exchange_commit).getVisibility());
		assertEquals(page.getString(R.string.load_none), ((TextView) page.findViewById(R.id.tv_base_status)).getText().toString());
		assertTrue(server.received("doFlowerExchange").isEmpty());
	}
}
