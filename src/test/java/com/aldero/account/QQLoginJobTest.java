/*
 * A QQ account the server does not know yet: the QQ button on PageLogin finishes the page and
 * starts PageRegistByQQ. There the account's nickname is shown and a phone number binds it through
 * qQQBangding, which logs in and opens PageEditProfile with REGIST_QQ. After a local logout, the
 * QQ button on PageRegist logs straight in to the same user id. A signature-only edit then still
 * sends the account's name. The account data comes from koohoo.qq.* system properties, which are
 * cleared after each test.
 */
package com.aldero.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.aldero.ServerTestBase;
import com.aldero.coolhu.PageEditProfile;
import com.aldero.coolhu.PageLogin;
import com.aldero.coolhu.PageMyCoolHu;
import com.aldero.coolhu.PageRegist;
import com.aldero.coolhu.PageRegistByQQ;
import com.aldero.model.LocalUser;
import com.dradelin.koohoo.R;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An unbound QQ account registers through PageRegistByQQ; signing in with it again logs straight in,
 * and the own home page, the profile page and a signature edit keep the account's name.
 */
@RunWith(RobolectricTestRunner.class)
public class QQLoginJobTest extends ServerTestBase {

	@After
	public void forgetQQ() {
		// Clears all four properties after the test, so later tests see no QQ account.
		for (String k : new String[] { "openid", "token", "expires", "nickname" })
			System.clearProperty("koohoo.qq." + k);
	}

	@Test
	public void bindsANewQQAccountThenSignsInWithIt() throws Exception {
		// The openid, token, expiry in seconds and nickname of the QQ account used in this test.
		System.setProperty("koohoo.qq.openid", "QQOPENID42");
		System.setProperty("koohoo.qq.token", "TOKEN42");
		System.setProperty("koohoo.qq.expires", "7776000");
		System.setProperty("koohoo.qq.nickname", "企鹅君");
		LocalUser.setUser(null);

		PageLogin login = Robolectric.buildActivity(PageLogin.class).setup().get();
		login.findViewById(R.id.sign_in_qq_button).performClick();
		// An unbound account makes the login page finish and start the bind page.
		waitFor(login::isFinishing);
		Intent toBind = shadowOf(login).getNextStartedActivity();
		assertEquals(PageRegistByQQ.class.getName(), toBind.getComponent().getClassName());

		PageRegistByQQ bind = Robolectric.buildActivity(PageRegistByQQ.class, toBind).setup().get();
		TextView name = bind.findViewById(R.id.tv_mEmailView);
		// Waits until the QQ nickname is shown before the phone number is typed.
		waitFor(() -> "企鹅君".equals(name.getText().toString()));
		((EditText) bind.findViewById(R.id.et_phone)).setText("13900000042");
		bind.findViewById(R.id.sign_in_button).performClick();
		waitFor(bind::isFinishing);
		List<Map<String, Object>> sent = server.received("qQQBangding");
		assertEquals("QQOPENID42", sent.get(0).get("openid"));
		// server.userIdOf gives the id the server assigned to that name, so the binding must have
		// logged that user in.
		assertEquals(server.userIdOf("企鹅君"), LocalUser.getIns().getUserID());
		assertTrue(LocalUser.isLogin());

		Intent toProfile = shadowOf(bind).getNextStartedActivity();
		assertEquals(PageEditProfile.REGIST_QQ, toProfile.getIntExtra("isQQRegist", 0));
		PageEditProfile profile = Robolectric.buildActivity(PageEditProfile.class, toProfile).setup().get();
		String told = ((TextView) profile.findViewById(R.id.quanxian)).getText().toString();
		// The profile page states the new name and, as the password, the phone number that was
		// entered.
		assertTrue(told, told.contains("用户名：企鹅君, 密码：13900000042"));

		// signed out, the same QQ account now signs in from the registration page
		LocalUser.getIns().loginOut(profile);
		LocalUser.setLoginState(false);
		PageRegist regist = Robolectric.buildActivity(PageRegist.class).setup().get();
		regist.findViewById(R.id.qqloginbtn).performClick();
		waitFor(regist::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());
		assertTrue(LocalUser.isLogin());
		assertEquals(server.userIdOf("企鹅君"), LocalUser.getIns().getUserID());
		// One qPanduanQQ request per QQ sign-in: one from the login page, one from the
		// registration page.
		assertEquals(2, server.received("qPanduanQQ").size());

		PageMyCoolHu home = Robolectric.buildActivity(PageMyCoolHu.class, new Intent().putExtra("ISMINE", "mine")).setup().get();
		waitFor(() -> "企鹅君".equals(text(home, R.id.tv_home_name)));
		home.findViewById(R.id.btn_home_edit).performClick();
		// nextActivity skips any other activities started, up to the edit page.
		PageEditProfile edit = Robolectric.buildActivity(PageEditProfile.class, nextActivity(PageEditProfile.class)).setup().get();
		assertEquals("企鹅君", text(edit, R.id.login_cooHu_id));
		((EditText) edit.findViewById(R.id.profile_gexingqianming)).setText("只改签名");
		edit.findViewById(R.id.profiles_finish_button).performClick();
		waitFor(edit::isFinishing);
		// The name is sent unchanged even though only the signature was edited.
		assertEquals("企鹅君", last("doModifyPro").get("userName"));
	}
}
