/*
 * Password login through PageLogin against StubServer: success finishes with RESULT_OK and fills
 * LocalUser; an unknown name or wrong password puts the server's message on the matching field;
 * empty fields are refused on the device without a request. A saved login is read back when
 * PageLogo starts with the in-memory user cleared, and PageSetting's logout sends Logout and
 * empties the user id.
 */
package com.aldero.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.aldero.ServerTestBase;
import com.aldero.coolhu.PageLogin;
import com.aldero.coolhu.PageLogo;
import com.aldero.coolhu.PageSetting;
import com.aldero.model.LocalUser;
import com.aldero.util.HttpTool;
import com.aldero.util.MD5;
import com.dradelin.koohoo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log in and its refusals; a login kept over an app restart, then logged out in the settings. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest extends ServerTestBase {

	@Before
	public void freshProcess() {
		// Drops the in-memory user before each test, so no login carries over from an earlier
		// test.
		LocalUser.setUser(null);
	}

	/**
	 * Fills both fields and taps sign in without waiting; callers wait on finishing or on a field
	 * error.
	 */
	private PageLogin signIn(String name, String password) throws Exception {
		PageLogin page = Robolectric.buildActivity(PageLogin.class).setup().get();
		((EditText) page.findViewById(R.id.email)).setText(name);
		((EditText) page.findViewById(R.id.password)).setText(password);
		page.findViewById(R.id.sign_in_button).performClick();
		return page;
	}

	@Test
	public void logsInWithNameAndPassword() throws Exception {
		PageLogin page = signIn("小虎", "123456");
		waitFor(page::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		// The server gets the MD5 of the password, not the password itself.
		assertEquals(MD5.MD5Encode("123456"), last("qKuHuUserLogin").get("passWord"));
		assertTrue(LocalUser.isLogin());
		assertEquals("10001", LocalUser.getIns().getUserID());
		assertEquals("小虎", LocalUser.getIns().getNickName());
	}

	@Test
	public void refusesUnknownUserWrongPasswordAndEmptyFields() throws Exception {
		PageLogin page = signIn("无此人", "123456");
		EditText name = page.findViewById(R.id.email), password = page.findViewById(R.id.password);
		waitFor(() -> name.getError() != null);
		assertEquals("用户名不存在", name.getError().toString());

		page = signIn("阿紫", "000000");
		EditText password2 = page.findViewById(R.id.password);
		waitFor(() -> password2.getError() != null);
		assertEquals("密码错误", password2.getError().toString());
		assertFalse(LocalUser.isLogin());

		// Counts the login requests so far. The empty-field attempts below must not add any, which
		// the unchanged count after a 200 ms pause shows.
		int sent = server.received("qKuHuUserLogin").size();
		page = signIn("阿紫", "");
		// An empty field's error is set during the click itself, so no wait is needed.
		assertEquals(page.getString(R.string.error_field_required), ((EditText) page.findViewById(R.id.password)).getError().toString());
		page = signIn("", "123456");
		assertEquals(page.getString(R.string.error_field_required), ((EditText) page.findViewById(R.id.email)).getError().toString());
		Thread.sleep(200);
		assertEquals(sent, server.received("qKuHuUserLogin").size());
	}

	@Test
	public void loginSurvivesRestartAndEndsWithLogout() throws Exception {
		// Gets the device id before logging in, so the check after the restart has something to
		// compare.
		HttpTool.sendUserInfo(); // the start-up call: the server's device id
		String deviceId = LocalUser.getIns().getID();
		login("老王", "654321");

		// With the in-memory user gone, starting PageLogo must rebuild the login from what was
		// saved.
		LocalUser.setUser(null); // the app starts again in a new process
		Robolectric.buildActivity(PageLogo.class).setup();
		assertTrue(LocalUser.isLogin());
		assertEquals("10003", LocalUser.getIns().getUserID());
		assertEquals("老王", LocalUser.getIns().getNickName());
		assertFalse(deviceId.isEmpty());
		assertEquals(deviceId, LocalUser.getIns().getID());

		PageSetting setting = Robolectric.buildActivity(PageSetting.class).setup().get();
		setting.findViewById(R.id.page_setting_login_24).performClick();
		waitFor(setting::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		assertEquals("10003", last("Logout").get("userID"));
		assertFalse(LocalUser.isLogin());
		// After logout the user id is the empty string, not null.
		assertEquals("", LocalUser.getIns().getUserID());
	}
}
