/*
 * Drives user 10004's home page through a follow, the fans list opened from a push, and an
 * unfollow. Each step checks the on-screen count, the button label and the requests the test
 * server recorded. The logged-out test clears the local user first. It then checks that tapping
 * follow starts the login page and adds no doFollowing request. It takes its request count before
 * building the page, so requests from earlier tests do not affect the comparison.
 */
package com.aldero.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.aldero.ServerTestBase;
import com.aldero.coolhu.PageLogin;
import com.aldero.coolhu.PageMyCoolHu;
import com.aldero.coolhu.PagePeopleList;
import com.aldero.model.LocalUser;
import com.aldero.model.User;
import com.dradelin.koohoo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Follow and unfollow on another's home page; the followed user's fans list, opened from the push. */
@RunWith(RobolectricTestRunner.class)
public class FollowJobTest extends ServerTestBase {

	@Test
	public void followShowsInFansListOpenedFromPushThenUnfollow() throws Exception {
		login("小虎", "123456");
		PageMyCoolHu page = Robolectric.buildActivity(PageMyCoolHu.class, new Intent().putExtra("USERID", "10004"))
				.setup().get();
		Button follow = page.findViewById(R.id.btn_home_follow);
		TextView fans = page.findViewById(R.id.tv_home_fans);
		// The count is shown as a label, a newline and the number. Waiting for 0 first ensures the
		// profile has loaded before the click, so the later 1 is caused by the follow.
		waitFor(() -> fans.getText().toString().equals("粉丝\n0"));
		assertEquals("关注", follow.getText().toString());

		follow.performClick();
		waitFor(() -> fans.getText().toString().equals("粉丝\n1"));
		assertEquals("取消关注", follow.getText().toString());
		// The follow request names the followed user in beUserID.
		assertEquals("10004", server.received("doFollowing").get(0).get("beUserID"));

		// the followed user's "new follower" push opens the fans list
		Application app = RuntimeEnvironment.getApplication();
		// The push extra is a JSON string. The page it opens is read from the application's
		// started activities, not the home page's, because the notification goes to the app.
		deliver(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"what\":1,\"userID\":\"10004\"}"));
		Intent pushed = shadowOf(app).getNextStartedActivity();
		assertEquals(PagePeopleList.class.getName(), pushed.getComponent().getClassName());
		PagePeopleList list = Robolectric.buildActivity(PagePeopleList.class, pushed).setup().get();
		ListView lv = list.findViewById(R.id.lv_people_list);
		Adapter rows = rows(lv);
		waitFor(() -> rows.getCount() == 1);
		assertEquals("小虎", ((User) rows.getItem(0)).getName());
		// Loading the list is recorded as doKuHuUserAttention, and the test expects its
		// isFollowing field to be 2.
		assertEquals(2L, ((Number) server.received("doKuHuUserAttention").get(0).get("isFollowing")).longValue());

		// The same button now reads 取消关注, so a second click unfollows: the count drops back to 0
		// and doCancelFollowing carries the same beUserID.
		follow.performClick();
		waitFor(() -> fans.getText().toString().equals("粉丝\n0"));
		assertEquals("关注", follow.getText().toString());
		assertEquals("10004", server.received("doCancelFollowing").get(0).get("beUserID"));
	}

	@Test
	public void followWhileLoggedOutOpensLoginAndSendsNothing() throws Exception {
		LocalUser.cleanLocalUser();
		int sent = server.received("doFollowing").size();
		PageMyCoolHu page = Robolectric.buildActivity(PageMyCoolHu.class, new Intent().putExtra("USERID", "10002"))
				.setup().get();
		waitFor(() -> ((TextView) page.findViewById(R.id.tv_home_name)).getText().toString().equals("阿紫"));
		page.findViewById(R.id.btn_home_follow).performClick();
		// Idling the main looper runs posted work, so the login start is recorded before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PageLogin.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertEquals(sent, server.received("doFollowing").size());
	}
}
