/*
 * Drives start-up as one scripted path. It builds PageLogo, advances the main looper 2 s, and
 * builds IdianStoreActivity from the intent that was started. It then answers the dialog and the
 * started page, polls the view tree until its texts settle, and saves the drawn screen. The empty
 * shadow classes replace Robolectric's own TabHost, TabSpec and TabActivity shadows with ones that
 * add nothing, so the framework code runs. Native graphics mode is what makes root.draw produce
 * real pixels.
 */
package com.aldero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.aldero.coolhu.IdianStoreActivity;
import com.aldero.coolhu.PageLogo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * README's start command, not part of "mvn test" (the name does not end in Test):
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the stand-in server on this machine, launches PageLogo from the launcher intent, lets the
 * splash pass, starts IdianStoreActivity as PageLogo asks (first run: the recommendation page is left
 * and the data-plan question cancelled, as a user would) and writes target/start/screen.png and
 * target/start/texts.txt (the texts visible on the screen).
 * Robolectric's own TabHost/TabActivity stand-ins start no tab activity, so the real ones run here:
 * the real LocalActivityManager starts the current tab's PageRank into the tab content.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = { AppStart.RealTabHost.class, AppStart.RealTabSpec.class,
		AppStart.RealTabActivity.class, AppStart.NoSdkSandbox.class })
public class AppStart extends ServerTestBase {

	// Declares no @Implementation methods of its own and only inherits ShadowViewGroup's, so
	// TabHost's own methods run unshadowed.
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// Extending ShadowActivity keeps shadowOf and Shadow.extract returning a ShadowActivity, which
	// the test uses for started activities and results.
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	/** ActivityThread asks this when it starts a tab's activity; Robolectric's package manager can't answer. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		/**
		 * Answering false treats every intent as an ordinary activity start.
		 */
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.dradelin.koohoo", PageLogo.class.getName());
		// setup runs create, start, postCreate, resume and visible, so PageLogo is fully up before
		// the clock moves.
		Activity logo = Robolectric.buildActivity(PageLogo.class, launcher).setup().get();
		// Runs main-thread work due within the next 2 s of looper time. The splash delay has to be
		// shorter than that, or nothing is started and main is null.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Taking the intent removes it from the queue, so a second call would not see it.
		Intent main = shadowOf(logo).getNextStartedActivity();
		IdianStoreActivity store = Robolectric.buildActivity(IdianStoreActivity.class, main).setup().get();
		// The latest dialog from any activity; it is null or not showing when the store asked no
		// question.
		AlertDialog plan = ShadowAlertDialog.getLatestAlertDialog();
		if (plan != null && plan.isShowing())
			plan.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowActivity shadowStore = Shadow.extract(store);
		// The first activity the store starts is taken to be the recommendation page; the
		// cancelled result reaches the store through onActivityResult.
		Intent recommend = shadowStore.getNextStartedActivity();
		if (recommend != null)
			shadowStore.receiveResult(recommend, Activity.RESULT_CANCELED, null);

		View root = store.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		// Polls every 250 ms for at most 100 rounds (25 s). stable counts consecutive rounds with
		// identical texts, and 8 rounds make the 2 s. The first round compares against the empty
		// list, so an empty screen already counts once.
		for (int stable = 0, i = 0; stable < 8 && i < 100; i++) { // until the texts stay the same for 2 s
			Thread.sleep(250);
			// Sleeping lets pool threads finish their work in real time, and idling then runs the
			// results they posted to the main looper.
			ShadowLooper.idleMainLooper();
			List<String> now = new ArrayList<>();
			texts(root, now);
			stable = now.equals(texts) ? stable + 1 : 0;
			texts = now;
		}
		File dir = new File("target/start");
		dir.mkdirs();
		// The bitmap takes the decor view's laid-out size; a zero width or height makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		try (PrintWriter w = new PrintWriter(new File(dir, "texts.txt"), StandardCharsets.UTF_8)) {
			texts.forEach(w::println);
		}
		System.out.println("Wrote " + dir.getAbsolutePath() + "/screen.png and texts.txt");
	}

	private static void texts(View v, List<String> out) {
		// A hidden or fully clipped view ends the walk for its whole subtree, because its children
		// are never visited.
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect()))
			return;
		// Texts are gathered depth first in child order, so the list follows the layout tree
		// rather than screen position.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
	}
}
