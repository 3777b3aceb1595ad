package com.aldero.convey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.widget.TextView;

import com.aldero.ServerTestBase;
import com.aldero.convey.bean.UserBean;
import com.aldero.convey.callback.OnReceiveMessageListener;
import com.aldero.convey.db.DBUserManager;
import com.aldero.convey.db.manager.UserManager;
import com.aldero.convey.server.ReceiveMessageItemThread;
import com.aldero.convey.server.SendMessageSocket;
import com.aldero.convey.util.UserUtil;
import com.aldero.coolhu.PageConvey;
import com.aldero.model.LocalUser;
import com.aldero.util.Tool;
import com.dradelin.koohoo.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The sending phone is PageConvey started from a share (appPath); the receiving phone, on this
 * machine at 127.0.0.1, is played by the app's own socket classes: its connect request goes out
 * through SendMessageSocket, the apk arrives at the ReceiveFileSocket that SocketUtil started.
 */
@RunWith(RobolectricTestRunner.class)
public class ConveyJobTest extends ServerTestBase {

	@Test
	public void sentApkArrivesWholeAndIsOfferedForInstall() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LocalUser.setUser(null);
		// The logged-in user's name becomes part of the hotspot SSID checked below.
		login("小虎", "123456");
		byte[] apk = new byte[300000];
		// 300000 bytes from a fixed seed, so every run sends the same content.
		new Random(41).nextBytes(apk);
		File source = new File(app.getCacheDir(), "share/game.apk");
		source.getParentFile().mkdirs();
		Files.write(source.toPath(), apk);

		Intent intent = new Intent(app, PageConvey.class);
		intent.putExtra("appPath", source.getPath());
		intent.putExtra("netType", "mobile");
		PageConvey page = Robolectric.buildActivity(PageConvey.class, intent).setup().get();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		assertFalse(wifi.isWifiEnabled());
		// The SSID is "kuhu_", the user's name, "_m_", then the device model.
		assertEquals("kuhu_小虎_m_" + Build.MODEL, wifi.getWifiApConfiguration().SSID);

		// the receiving phone has joined the hotspot and asks to be linked
		SendMessageSocket.sendMessage("127.0.0.1", "request:127.0.0.1,02:00:00:00:00:00,阿紫,Pixel,null");
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog request = ShadowDialog.getLatestDialog();
		// The dialog shows the requesting account's name before the request is agreed to.
		assertEquals("酷虎账户: 阿紫", ((TextView) request.findViewById(R.id.my_page_name)).getText().toString());
		request.findViewById(R.id.btn_agree).performClick();
		// both phones share one tb_user here: let the "ip_data:" list that also comes back to this
		// phone be stored before the sender reads its peers
		Thread.sleep(1000);

		// Where the received copy is expected: game.apk in the folder Tool.getDownFloderUrl gives.
		File received = new File(Tool.getDownFloderUrl(app), "game.apk");
		Intent[] install = new Intent[1];
		// A one-slot array, because a lambda cannot assign a local. Each poll takes one started
		// activity, so the first one found must be the install intent.
		waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// Canonical paths, so two spellings of the same file still match.
		assertEquals(received.getCanonicalPath(), new File(install[0].getData().getPath()).getCanonicalPath());
		assertArrayEquals(apk, Files.readAllBytes(received.toPath()));
		// The progress text reaches 100 % only after the receiver has the file, so this wait comes
		// last.
		waitFor(() -> ((TextView) page.findViewById(R.id.sendingProgress)).getText().toString().equals("已经发送 100% ."));
	}

	/** The receiving phone's side of the handshake: "ip_data:" replaces its peers, leaving itself out. */
	@Test
	public void ipDataReplacesPeersWithoutThisPhone() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Opens the database before the peers are written.
		DBUserManager.init(app);
		// A peer left over from an earlier link; the list below must replace it.
		UserManager.inserUser("10.0.0.9", "m9", "老王", "Old"); // a peer of an earlier link
		// This phone's own IP, which must not end up among its peers.
		UserUtil.saveUserIP(app, "10.0.0.7"); // this phone, saved when it joined
		List<String> got = new ArrayList<>();
		// Entries are separated by commas, fields within an entry by '&': the IP first, the
		// nickname third.
		String data = "192.0.2.2&m2&小虎&Pixel,10.0.0.7&m7&阿紫&Nexus";
		handshake(app, "ip_data:" + data, (code, msg) -> got.add(code + " " + msg));
		handshake(app, "hello", (code, msg) -> got.add(code + " " + msg));
		// Only the "ip_data:" line reaches the listener, with code 1001 and the list as sent;
		// "hello" gets no callback.
		assertEquals("[1001 " + data + "]", got.toString());
		List<?> peers = UserManager.queryUserAll();
		assertEquals(1, peers.size());
		assertEquals("192.0.2.2", ((UserBean) peers.get(0)).ip);
		assertEquals("小虎", ((UserBean) peers.get(0)).nickname);

		// a comma in a nickname cuts its entry short: the pieces are left out, the other peers kept
		got.clear();
		String cut = "192.0.2.3&m3&大,虎&Moto,192.0.2.2&m2&小虎&Pixel";
		handshake(app, "ip_data:" + cut, (code, msg) -> got.add(code + " " + msg));
		assertEquals("[1001 " + cut + "]", got.toString());
		assertEquals("小虎", ((UserBean) UserManager.queryUserAll().get(0)).nickname);
	}

	/** One message through ReceiveMessageItemThread on a free local port; returns after its reply. */
	private static void handshake(Application app, String line, OnReceiveMessageListener listener) throws Exception {
		// Loopback on a free port with a backlog of 1. The client connects through the backlog
		// before accept is called.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket phone = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
			// The accepted socket is handed to a new ReceiveMessageItemThread, which serves this
			// one connection.
			new ReceiveMessageItemThread(app, server.accept(), listener).start();
			new PrintWriter(phone.getOutputStream(), true).println(line);
			// Blocks until the thread replies or closes the stream; only then do the try's closes
			// run, so the next call starts after this message is handled.
			new BufferedReader(new InputStreamReader(phone.getInputStream())).readLine();
		}
	}
}
