package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's location client, in place of the device's location
 * service. Once started it reports one result, later on the main looper, to the
 * registered listeners. The fix comes from the system properties koohoo.location.latitude and
 * koohoo.location.longitude (a network fix, type 161), with koohoo.location.address,
 * koohoo.location.province, koohoo.location.city and koohoo.location.district as its address when
 * the options ask for address type "all". Without latitude and longitude it reports what the SDK
 * reports with no fix: type 62 (TypeCriteriaException) and no coordinates.
 */
public class LocationClient {

	private static final int TYPE_CRITERIA_EXCEPTION = 62;
	private static final int TYPE_NETWORK_LOCATION = 161;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = locate();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	/**
	 * The context is ignored; the real client uses it to reach its location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		// Dropping a pending report first means repeated start() calls still yield one result.
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stop() {
		handler.removeCallbacks(report);
	}

	private BDLocation locate() {
		BDLocation location = new BDLocation();
		location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String latitude = System.getProperty("koohoo.location.latitude");
		String longitude = System.getProperty("koohoo.location.longitude");
		if (latitude == null || longitude == null) {
			location.locType = TYPE_CRITERIA_EXCEPTION;
			return location;
		}
		location.locType = TYPE_NETWORK_LOCATION;
		// A non-numeric property throws NumberFormatException inside the posted report.
		location.latitude = Double.parseDouble(latitude);
		location.longitude = Double.parseDouble(longitude);
		if ("all".equals(option.addrType)) {
			location.b.a = System.getProperty("koohoo.location.province");
			location.b.b = System.getProperty("koohoo.location.city");
			location.b.c = System.getProperty("koohoo.location.district");
			location.b.g = System.getProperty("koohoo.location.address");
		}
		return location;
	}
}
