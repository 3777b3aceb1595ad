/*
 * Keeps static state for the Wi-Fi peer link: which side of the hotspot this device is, the
 * application context, and the one listener for incoming messages. startSocketServcer starts the
 * message and file receive threads only once per process and after that only swaps the listener,
 * which ReceiveMessageThread reaches through a forwarding wrapper. Outgoing messages use one
 * thread per IP, and peer lists come from the user table minus this device's own address.
 * agreeRequestConnected needs mContext, so the constructor or startSocketServcer must run first.
 */
package com.aldero.convey.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.aldero.convey.bean.UserBean;
import com.aldero.convey.callback.OnReceiveMessageListener;
import com.aldero.convey.db.manager.UserManager;
import com.aldero.convey.server.ReceiveFileSocket;
import com.aldero.convey.server.ReceiveMessageThread;
import com.aldero.convey.server.SendMessageSocket;
import com.aldero.util.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Socket side of the Wi-Fi transfer: starts the message (64345) and file (63334) servers once,
 * sends the text messages ("request:", "ip_data:", "refuse:", "s_disconnect:", "c_disconnect:")
 * to the peers on background threads, and answers a connect request. The peers are the users of
 * table tb_user.
 */
public class SocketUtil {

	private static final String TAG = "SocketUtil";

	/** 0 热点端(服务端), 1 连接热点的一端(客户端), -1 未连接 */
	public static int AP_STATE = -1;

	/**
	 * Application context shared by the static methods; set by the constructor and by
	 * startSocketServcer, and read by agreeRequestConnected for the MAC address and the user name.
	 */
	private static Context mContext = null;

	/** 收到的消息交给最近一次startSocketServcer的监听者 */
	private static volatile OnReceiveMessageListener mListener = null;

	/**
	 * Read and written only under the class lock in startSocketServcer, so two concurrent first
	 * calls still start the servers once.
	 */
	private static boolean isServerStarted = false;

	public SocketUtil(Context context) {
		mContext = context.getApplicationContext();
	}

	/** 本机第一个非回环的IPv4地址,没有时返回null */
	public static String getLocalIpAddress() {
		// Walks the interfaces in enumeration order and returns the first non-loopback IPv4
		// address found, so with several networks up the result follows that order.
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Logger.getInstance().e(TAG, e);
		}
		return null;
	}

	public static String getLocalMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		// When getConnectionInfo returns null, null is returned instead of a MAC.
		return info != null ? info.getMacAddress() : null;
	}

	/**
	 * IPs of the devices on the local Wi-Fi link (the hotspot's clients, or the hotspot seen from
	 * a client), read from the ARP table; empty when it cannot be read.
	 */
	public static ArrayList<String> getConnectedIP() {
		ArrayList<String> connectedIP = new ArrayList<String>();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader("/proc/net/arp"));
			String line = br.readLine(); // 标题行
			while ((line = br.readLine()) != null) {
				// The ARP fields are IP, hardware type, flags, MAC, mask and device; splitting on
				// runs of spaces puts the IP at index 0 and the MAC at index 3, and an all-zero
				// MAC marks an entry that never resolved.
				String[] splitted = line.trim().split(" +");
				if (splitted.length >= 4 && !"00:00:00:00:00:00".equals(splitted[3])) {
					connectedIP.add(splitted[0]);
				}
			}
		} catch (Exception e) {
			Logger.getInstance().w(TAG, "cannot read /proc/net/arp: " + e);
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception e) {
				Logger.getInstance().e(TAG, e);
			}
		}
		return connectedIP;
	}

	/** 已连接的朋友的IP (tb_user中除本机外的IP) */
	public static ArrayList<String> getSocketIpList() {
		ArrayList<String> ips = new ArrayList<String>();
		String localIp = getLocalIpAddress();
		// Duplicate rows and this device's own row are dropped, so each peer gets one message; if
		// the local IP is null, no row is excluded for being local.
		ArrayList users = UserManager.queryUserAll();
		for (Object user : users) {
			String ip = ((UserBean) user).ip;
			if (ip != null && !ip.equals(localIp) && !ips.contains(ip)) {
				ips.add(ip);
			}
		}
		return ips;
	}

	/**
	 * Starts the message and file servers the first time; later calls only make listener the one
	 * that receives the messages.
	 */
	public static synchronized void startSocketServcer(Context context,
			OnReceiveMessageListener listener) {
		// The listener is set before the early return, so later calls still rebind it; it is
		// volatile because the receive thread reads it.
		mContext = context.getApplicationContext();
		mListener = listener;
		if (isServerStarted) {
			return;
		}
		isServerStarted = true;
		final Context appContext = mContext;
		// The wrapper reads mListener when each message arrives instead of capturing listener,
		// which lets later calls rebind without restarting the thread; while mListener is null,
		// messages are dropped.
		new ReceiveMessageThread(appContext, new OnReceiveMessageListener() {
			@Override
			public void onReceiveMessageResult(int result, String msg) {
				if (mListener != null) {
					mListener.onReceiveMessageResult(result, msg);
				}
			}
		}).start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// receiveFile runs on its own thread so the calling thread is not held by it.
				new ReceiveFileSocket().receiveFile(appContext);
			}
		}).start();
		T.error(TAG, "------------------- socket servers started");
	}

	/** 在后台线程把消息发给每个IP */
	public static void sendSocketMessage(ArrayList<String> ips, final String msg) {
		// Iterating a copy lets the caller change its list while the threads start; each IP gets
		// its own thread, so the sends run in parallel and in no fixed order.
		for (final String ip : new ArrayList<String>(ips)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					SendMessageSocket.sendMessage(ip, msg);
				}
			}).start();
		}
	}

	/** 拒绝连接申请 */
	public static void refuseRequestConnected(String ip) {
		ArrayList<String> ips = new ArrayList<String>();
		ips.add(ip);
		// The refusal carries this device's IP; when no address is found, concatenation sends the
		// text "null".
		sendSocketMessage(ips, "refuse:" + getLocalIpAddress());
	}

	/**
	 * Accepts a connect request: the peer is stored, every peer gets "ip_data:" with all users
	 * (this device first) as ip&mac&nickname&model, and this device's listener gets the same
	 * list as 1001 so its own user list refreshes.
	 */
	public static void agreeRequestConnected(String ip, String mac, String nickname, String model,
			String headIcon) {
		// The peer is inserted first so it appears in the query below and in the recipient list;
		// e.g. with this device A and one stored peer B, data reads
		// "A&a&MyName&ModelA,B&b&PeerName&ModelB".
		UserManager.inserUser(ip, mac, nickname, model);
		StringBuffer data = new StringBuffer();
		data.append(getLocalIpAddress()).append('&').append(getLocalMacAddress(mContext))
				.append('&').append(new UserUtil(mContext).getUserInfo().get("name"))
				.append('&').append(Build.MODEL);
		ArrayList users = UserManager.queryUserAll();
		for (Object user : users) {
			UserBean bean = (UserBean) user;
			data.append(',').append(bean.ip).append('&').append(bean.driveMac).append('&')
					.append(bean.nickname).append('&').append(bean.model);
		}
		sendSocketMessage(getSocketIpList(), "ip_data:" + data);
		if (mListener != null) {
			// Delivered directly on the calling thread rather than through the message server, so
			// the local user list refreshes without a network round trip.
			mListener.onReceiveMessageResult(1001, data.toString());
		}
	}
}
