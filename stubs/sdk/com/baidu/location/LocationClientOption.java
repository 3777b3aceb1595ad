package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's location options. The argless a() and b() are the SDK's
 * switches with their constant folded in (such as opening GPS); the address type "all" asks for
 * the address with each network fix.
 */
public class LocationClientOption {

	String addrType;

	public void a() {
	}

	public void b() {
	}

	/**
	 * Ignored here: coordinates are returned as given, never converted.
	 */
	public void setCoorType(String coorType) {
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}
}
