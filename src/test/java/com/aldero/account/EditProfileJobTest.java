/*
 * Profile editing as a logged-in user: from the own home page (ISMINE set to mine) the edit button
 * leads to PageEditProfile, where one save sends doModifyPro, finishes with RESULT_OK and shows
 * the new signature once the result reaches the home page. A second save in the same run is
 * answered with an error on the name field, while the server still counts the request.
 */
package com.aldero.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.aldero.ServerTestBase;
import com.aldero.coolhu.PageEditProfile;
import com.aldero.coolhu.PageMyCoolHu;
import com.aldero.model.LocalUser;
import com.dradelin.koohoo.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Edit the own profile from the home page; a second edit in the same week is refused. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileJobTest extends ServerTestBase {

	@Test
	public void editsTheProfileOncePerWeek() throws Exception {
		// Clears the in-memory user before logging in, as in a fresh process.
		LocalUser.setUser(null);
		login("阿紫", "123456");

		Intent mine = new Intent().putExtra("ISMINE", "mine");
		PageMyCoolHu home = Robolectric.buildActivity(PageMyCoolHu.class, mine).setup().get();
		TextView sign = home.findViewById(R.id.tv_home_signature);
		// The signature must have loaded before the edit button is used.
		waitFor(() -> "仙侠党".equals(sign.getText().toString()));
		home.findViewById(R.id.btn_home_edit).performClick();
		Intent toEdit = shadowOf(home).getNextStartedActivity();
		// MODIFY is 1 when coming from the home page; RegistJobTest sees 2 after registration.
		assertEquals(1, toEdit.getIntExtra("MODIFY", 0));

		PageEditProfile edit = Robolectric.buildActivity(PageEditProfile.class, toEdit).setup().get();
		assertEquals("13800000002", ((EditText) edit.findViewById(R.id.login_phone_number)).getText().toString());
		assertEquals("1992", ((EditText) edit.findViewById(R.id.profile_nian)).getText().toString());
		((EditText) edit.findViewById(R.id.profile_gexingqianming)).setText("今晚开黑");
		edit.findViewById(R.id.profiles_finish_button).performClick();
		waitFor(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		List<Map<String, Object>> sent = server.received("doModifyPro");
		assertEquals("10002", sent.get(0).get("userID"));
		// The birth date goes as year, month and day joined by hyphens.
		assertEquals("1992-11-20", sent.get(0).get("userBirth"));

		// Hands the edit result back to the home page, which must then show the new signature.
		shadowOf(home).receiveResult(toEdit, Activity.RESULT_OK, null);
		waitFor(() -> "今晚开黑".equals(sign.getText().toString()));

		edit = Robolectric.buildActivity(PageEditProfile.class, toEdit).setup().get();
		((EditText) edit.findViewById(R.id.profile_zhiye)).setText("画师");
		edit.findViewById(R.id.profiles_finish_button).performClick();
		EditText name = edit.findViewById(R.id.login_cooHu_id);
		waitFor(() -> name.getError() != null);
		assertEquals("每周只能修改一次", name.getError().toString());
		// Two requests: the refusal comes back from the server, not from a check on the device.
		assertEquals(2, server.received("doModifyPro").size());
	}
}
