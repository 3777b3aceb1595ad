/*
 * Registration on PageRegist: a name, password and phone register through qKuHuUserRegister, log
 * in, and open PageEditProfile with MODIFY 2, whose save sends doModifyPro with the new user id
 * and the typed birth date. The quick path sends quickRegister with the device IMEI and opens
 * PageRegistCommplete, which shows the generated name and password of the account now logged in.
 * Refusals: a name or phone the server already holds gets the server's message on that field, and
 * empty fields are refused on the device without a request.
 */
package com.aldero.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.aldero.ServerTestBase;
import com.aldero.coolhu.PageEditProfile;
import com.aldero.coolhu.PageLogin;
import com.aldero.coolhu.PageRegist;
import com.aldero.coolhu.PageRegistCommplete;
import com.aldero.model.LocalUser;
import com.aldero.util.MD5;
import com.dradelin.koohoo.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Register then complete the profile, quick registration, and the registration refusals. */
@RunWith(RobolectricTestRunner.class)
public class RegistJobTest extends ServerTestBase {

	@Before
	public void freshProcess() {
		// Drops the in-memory user, so each test starts logged out.
		LocalUser.setUser(null);
	}

	private static void type(Activity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	/**
	 * Fills name, password and phone, then taps register without waiting; callers wait for
	 * finishing or an error.
	 */
	private PageRegist regist(String name, String password, String phone) {
		PageRegist page = Robolectric.buildActivity(PageRegist.class).setup().get();
		type(page, R.id.email, name);
		type(page, R.id.password, password);
		type(page, R.id.mobileCode, phone);
		page.findViewById(R.id.sign_in_button).performClick();
		return page;
	}

	@Test
	public void registersThenCompletesTheProfile() throws Exception {
		PageLogin login = Robolectric.buildActivity(PageLogin.class).setup().get();
		login.findViewById(R.id.register).performClick();
		// The register button on the login page starts PageRegist; that intent is used to build
		// it.
		Intent toRegist = shadowOf(login).getNextStartedActivity();
		PageRegist page = Robolectric.buildActivity(PageRegist.class, toRegist).setup().get();
		type(page, R.id.email, "新玩家");
		type(page, R.id.password, "abc123");
		type(page, R.id.mobileCode, "13900000011");
		page.findViewById(R.id.sign_in_button).performClick();
		waitFor(page::isFinishing);
		// The password goes to the server as its MD5.
		assertEquals(MD5.MD5Encode("abc123"), last("qKuHuUserRegister").get("passWord"));
		assertTrue(LocalUser.isLogin());
		// Registering also logs in, as the user id the server gave the new name.
		assertEquals(server.userIdOf("新玩家"), LocalUser.getIns().getUserID());

		Intent toProfile = shadowOf(page).getNextStartedActivity();
		// MODIFY 2 marks the profile step after registration; the home page's edit button uses 1.
		assertEquals(2, toProfile.getIntExtra("MODIFY", 0));
		PageEditProfile profile = Robolectric.buildActivity(PageEditProfile.class, toProfile).setup().get();
		assertEquals("新玩家", ((EditText) profile.findViewById(R.id.login_cooHu_id)).getText().toString());
		type(profile, R.id.login_phone_number, "13900000011");
		type(profile, R.id.profile_nian, "1995");
		type(profile, R.id.profile_yue, "7");
		type(profile, R.id.profile_ri, "9");
		profile.findViewById(R.id.profiles_finish_button).performClick();
		waitFor(profile::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
		Map<String, Object> sent = last("doModifyPro");
		assertEquals(LocalUser.getIns().getUserID(), sent.get("userID"));
		// Month and day go without zero padding: 1995, 7 and 9 give 1995-7-9, while
		// EditProfileJobTest sees 1992-11-20.
		assertEquals("1995-7-9", sent.get("userBirth"));
	}

	@Test
	public void quickRegistrationShowsTheNewAccount() throws Exception {
		PageRegist page = Robolectric.buildActivity(PageRegist.class).setup().get();
		page.findViewById(R.id.login_quick).performClick();
		waitFor(page::isFinishing);
		// Quick registration sends the device IMEI, which must not be empty.
		assertFalse(((String) last("quickRegister").get("IMEI")).isEmpty());

		Intent next = shadowOf(page).getNextStartedActivity();
		PageRegistCommplete done = Robolectric.buildActivity(PageRegistCommplete.class, next).setup().get();
		String name = ((EditText) done.findViewById(R.id.et_username)).getText().toString();
		String password = ((EditText) done.findViewById(R.id.et_password)).getText().toString();
		assertFalse(password.isEmpty());
		assertTrue(LocalUser.isLogin());
		// The shown name must be one the server registered, and that account is now logged in.
		assertEquals(server.userIdOf(name), LocalUser.getIns().getUserID());
	}

	@Test
	public void refusesTakenNameTakenPhoneAndEmptyFields() throws Exception {
		PageRegist page = regist("小虎", "abc123", "13900000021");
		EditText name = page.findViewById(R.id.email);
		waitFor(() -> name.getError() != null);
		assertEquals("用户名已经存在", name.getError().toString());

		// A new name but a phone number the server already holds, the same one EditProfileJobTest
		// shows for its user.
		page = regist("小虎二号", "abc123", "13800000002");
		EditText phone = page.findViewById(R.id.mobileCode);
		waitFor(() -> phone.getError() != null);
		assertEquals("手机号码已注册", phone.getError().toString());
		assertFalse(LocalUser.isLogin());

		// Counts the register requests so far; the empty-field attempts below must leave the count
		// unchanged.
		int sent = server.received("qKuHuUserRegister").size();
		page = regist("", "abc123", "13900000021");
		assertEquals(page.getString(R.string.error_field_required), ((EditText) page.findViewById(R.id.email)).getError().toString());
		page = regist("小虎三号", "abc123", "");
		// An empty phone shows its own message, not the error_field_required string used for the
		// name.
		assertEquals("输入不能为空", ((EditText) page.findViewById(R.id.mobileCode)).getError().toString());
		Thread.sleep(200);
		assertEquals(sent, server.received("qKuHuUserRegister").size());
	}
}
