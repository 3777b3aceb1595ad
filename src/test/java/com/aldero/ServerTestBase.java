/*
 * Shared base for the Robolectric job tests: one StubServer per test class, started before any of
 * its tests and stopped after them, with its base URL handed out through the system property
 * koohoo.server, plus static helpers the tests use to drive activities, wait for background work
 * and read back what the server received. waitFor is the loop most helpers build on. It idles the
 * main looper between checks, so callbacks that background threads post get run. The server is
 * static and shared by every test in a class, so the request logs read through last or received
 * build up across those tests.
 */
package com.aldero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldero.coolhu.PageGameDetail;
import com.aldero.coolhu.PageGameGiftBag;
import com.aldero.coolhu.PageLogo;
import com.aldero.model.Banner;
import com.aldero.model.Game;
import com.aldero.model.LocalUser;
import com.aldero.model.User;
import com.aldero.stub.StubServer;
import com.aldero.util.HttpTool;
import com.aldero.util.MD5;
import com.dradelin.koohoo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Base of the job tests: starts the stand-in server on a free local port for the test class and points the
 * app at it through the setting koohoo.server. Below it, the steps several tests take.
 */
public abstract class ServerTestBase {

	/** A megabyte, as the flow monitor counts it. */
	public static final long MB = 1048576L;

	/**
	 * Shared by all tests of the running class; it is set in startServer and stopped in
	 * stopServer, so it is only usable between the two.
	 */
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, so classes run side by side don't collide;
		// getBaseUrl then carries the chosen port.
		server = StubServer.start(0);
		// Set before any test of the class runs, so every activity built later already finds the
		// address.
		System.setProperty("koohoo.server", server.getBaseUrl());
	}

	@AfterClass
	public static void stopServer() {
		// Cleared before the server stops, so a later class starts with no leftover address.
		System.clearProperty("koohoo.server");
		server.stop();
	}

	/** Runs the main looper until the condition holds (background work and its callbacks), or fails after 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time; idle() runs only what is due on the looper's own clock
		// and never advances it, so delayed posts need later.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling before the check means even a condition that is already true gets pending
			// callbacks run first.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			// The check comes before the deadline test, so a condition met on the last pass still
			// succeeds.
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in 10 s");
			// 20 ms pauses give background threads time to work, about 500 polls in 10 s.
			Thread.sleep(20);
		}
	}

	/** Lets the main looper's clock run on, for posts delayed by the app. */
	public static boolean later() {
		// Advances the looper's clock by 100 ms and runs what falls due. It always returns true,
		// so it can sit inside a waitFor condition and move the clock on each poll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return true;
	}

	/** Logs in as PageLogin's task does on success; a user still logged in logs out first, as in the settings. */
	public static void login(String name, String password) throws Exception {
		// loginOut runs only when someone is logged in, so the first login in a fresh process
		// skips it.
		if (LocalUser.isLogin())
			LocalUser.getIns().loginOut(RuntimeEnvironment.getApplication());
		// The password is sent as its MD5.MD5Encode hash. Any answer but 1 fails the test here,
		// before the login state is touched.
		assertEquals(1, HttpTool.login(name, MD5.MD5Encode(password), LocalUser.getIns().getStrIMEI()));
		LocalUser.setLoginState(true);
		LocalUser.saveLocalUser();
		LocalUser.initLocalUser();
	}

	/** The last request of that method the server received. */
	public static Map<String, Object> last(String method) {
		// Each call reads the server's log for that method name.
		List<Map<String, Object>> all = server.received(method);
		// If the method was never received, the list is empty, size() - 1 is -1 and get throws,
		// failing the test.
		return all.get(all.size() - 1);
	}

	/** As the launcher does it: PageLogo from the launcher intent, the 2 s splash; returns what PageLogo starts. */
	public static Intent launch() {
		// An explicit MAIN/LAUNCHER intent, so PageLogo sees the same intent it gets from the home
		// screen.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), PageLogo.class.getName());
		PageLogo logo = Robolectric.buildActivity(PageLogo.class, launcher).setup().get();
		// Moves the main looper 2 s on, past the splash delay. PageLogo must then be finishing,
		// and the activity it started is returned, or null if none.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(logo.isFinishing());
		return shadowOf(logo).getNextStartedActivity();
	}

	/** Taps the entry at that position of the main screen's More menu. */
	public static void more(Activity main, int position) {
		// The click opens a popup. The app's latest popup window is taken to be the More menu, so
		// nothing else may open one in between.
		main.findViewById(R.id.more).performClick();
		ListView more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listViewMore);
		// The position is passed as both position and id, with no row view.
		more.performItemClick(null, position, position);
	}

	/** What the system does with a broadcast for the receivers declared in the manifest. */
	public static void deliver(Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Each matching receiver from the manifest is built fresh through its no-argument
		// constructor and called directly. Receivers registered at runtime are not reached.
		for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(intent, 0))
			((BroadcastReceiver) Class.forName(r.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, intent);
		// Runs what the receivers posted to the main thread before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next started service of that class (the app starts others too). */
	public static Intent nextService(Class<?> cls) {
		return next(true, cls.getName());
	}

	/** The next started activity of that class. */
	public static Intent nextActivity(Class<?> cls) {
		return next(false, cls.getName());
	}

	/** The next started activity with that action. */
	public static Intent nextActivity(String action) {
		return next(false, action);
	}

	/**
	 * Takes intents off the started-service or started-activity queue until one matches by action
	 * or by component class name. Intents passed over are consumed, so calls must come in the
	 * order the app starts things. Throws AssertionError once the queue is empty.
	 */
	private static Intent next(boolean service, String classOrAction) {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		for (Intent i; (i = service ? app.getNextStartedService() : app.getNextStartedActivity()) != null;)
			if (classOrAction.equals(i.getAction())
					|| i.getComponent() != null && classOrAction.equals(i.getComponent().getClassName()))
				return i;
		throw new AssertionError(classOrAction + " not started");
	}

	/** The text of the TextView with that id. */
	public static String text(View root, int id) {
		// Throws if the id is missing or the view is not a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity page, int id) {
		// Searches from the decor view, so views outside the content layout are found too.
		return text(page.getWindow().getDecorView(), id);
	}

	/** The views with this id under root, in layout order. */
	public static List<View> views(View root, int id) {
		// Depth-first walk in pre-order: a matching parent comes before its children, and children
		// come in index order.
		List<View> out = new ArrayList<>();
		if (root.getId() == id)
			out.add(root);
		// The instanceof check ends the recursion at leaf views.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
			out.addAll(views(((ViewGroup) root).getChildAt(i), id));
		return out;
	}

	public static List<String> texts(View root, int id) {
		List<String> out = new ArrayList<>();
		for (View v : views(root, id))
			out.add(((TextView) v).getText().toString());
		return out;
	}

	/** A list's rows, without its header and footer views. */
	public static ListAdapter rows(ListView list) {
		// Unwraps a HeaderViewListAdapter, so positions count data rows only.
		return list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
	}

	/** The games (by name), users (by name) or banners (by id) of a list. */
	public static List<String> items(ListView lv, Class<?> type) {
		List<String> out = new ArrayList<>();
		// Reads the adapter as set, so header and footer rows are checked too and skipped unless
		// they are instances of type.
		ListAdapter a = lv.getAdapter();
		// A list with no adapter gives an empty list.
		for (int i = 0; a != null && i < a.getCount(); i++)
			if (type.isInstance(a.getItem(i)))
				out.add(a.getItem(i) instanceof Game ? ((Game) a.getItem(i)).getStrGameNameInIdianStore()
						: a.getItem(i) instanceof Banner ? ((Banner) a.getItem(i)).getBannerID() : ((User) a.getItem(i)).getName());
		return out;
	}

	/** A game's detail page once its gifts, likely players and that many comments have come in. */
	public static Activity loadedDetail(String goodsId, int comments) throws Exception {
		// The strGoodsID extra picks the game to show.
		Activity page = Robolectric.buildActivity(PageGameDetail.class, new Intent().putExtra("strGoodsID", goodsId)).setup().get();
		View list = page.findViewById(R.id.v_comments);
		// All three loads must be done. The comment count must match exactly, so a page showing
		// more comments than expected times out after 10 s.
		waitFor(() -> ((ViewGroup) page.findViewById(R.id.ll_gift)).getChildCount() > 0
				&& texts(page.findViewById(R.id.gw_maybe_like_users), R.id.tv_content).size() > 0
				&& texts(list, R.id.content).size() == comments);
		return page;
	}

	/** The gift bag page once its gifts have come in. */
	public static Activity loadedBag() throws Exception {
		Activity bag = Robolectric.buildActivity(PageGameGiftBag.class, new Intent()).setup().get();
		// Ready once at least one get-gift button is in the list.
		waitFor(() -> views(bag.findViewById(R.id.listview), R.id.btnGetGiftBag).size() > 0);
		return bag;
	}

	/** A JPEG photo in the app's cache folder. */
	public static Uri photo(String name) throws Exception {
		// An existing file of that name is overwritten.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A blank 64x48 bitmap written as JPEG at quality 90; the try closes the stream before
			// the Uri is returned.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return Uri.fromFile(f);
	}

	/** The phone's SMS inbox: these messages from 10086. */
	public static void inbox(String... bodies) {
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList("_id", "address", "body", "date"));
		Object[][] rows = new Object[bodies.length][];
		for (int i = 0; i < bodies.length; i++)
			rows[i] = new Object[] { String.valueOf(i + 1), "10086", bodies[i], "0" };
		cursor.setResults(rows);
		// Only queries on this exact URI get the cursor.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Uri.parse("content://sms/inbox"), cursor);
	}

	/** The platform's traffic counters: bytes sent and received on the mobile network, bytes sent over Wi-Fi. */
	public static void traffic(int mobileTx, int mobileRx, int wifiTx) {
		// Wi-Fi received bytes stay at zero: total received equals mobile received. Example:
		// traffic(100, 200, 50) gives total sent 150 and total received 200.
		ShadowTrafficStats.setMobileTxBytes(mobileTx);
		ShadowTrafficStats.setMobileRxBytes(mobileRx);
		ShadowTrafficStats.setTotalTxBytes(mobileTx + wifiTx);
		ShadowTrafficStats.setTotalRxBytes(mobileRx);
	}

	/** The windows the app added to the window manager (the monitor's float window). */
	public static List<View> floats() {
		Object wm = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		// getViews lists the views added to the application's window manager through addView.
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}
}
