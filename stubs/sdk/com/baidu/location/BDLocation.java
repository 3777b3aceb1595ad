package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's location result. getLocType() is 61 GPS, 62 no fix or
 * 161 network; field b the address. Without a fix latitude and longitude stay Double.MIN_VALUE
 * and the address fields null, as in the real SDK.
 */
public class BDLocation {

	/** The address of a network fix (filled when the address type "all" was asked for). */
	public static class a {
		public String a; // province
		public String b; // city
		public String c; // district
		public String g; // full address
	}

	public a b = new a();

	String time;
	double latitude = Double.MIN_VALUE;
	double longitude = Double.MIN_VALUE;
	float speed;
	/**
	 * Never set by this stub's LocationClient, so it stays 0, whereas a real fix reports its
	 * accuracy radius.
	 */
	float radius;
	int locType;
	int satellites;
	boolean hasPoi;
	String poi;

	public String getTime() {
		return time;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getSpeed() {
		return speed;
	}

	public float getRadius() {
		return radius;
	}

	public int getLocType() {
		return locType;
	}

	public int getSatelliteNumber() {
		return satellites;
	}

	public boolean hasPoi() {
		return hasPoi;
	}

	public String getPoi() {
		return poi;
	}
}
