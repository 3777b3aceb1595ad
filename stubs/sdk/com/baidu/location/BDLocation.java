package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's location result. Getters as the callers use them: a() time,
 * b() latitude, c() longitude, d() speed, e() radius, f() location type (61 GPS, 62 no fix,
 * 161 network), g() satellites, h() has POI, i() POI; field b the address. Without a fix latitude
 * and longitude stay Double.MIN_VALUE and the address fields null, as in the real SDK.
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
	float radius;
	int locType;
	int satellites;
	boolean hasPoi;
	String poi;

	public String a() {
		return time;
	}

	public double b() {
		return latitude;
	}

	public double c() {
		return longitude;
	}

	public float d() {
		return speed;
	}

	public float e() {
		return radius;
	}

	public int f() {
		return locType;
	}

	public int g() {
		return satellites;
	}

	public boolean h() {
		return hasPoi;
	}

	public String i() {
		return poi;
	}
}
