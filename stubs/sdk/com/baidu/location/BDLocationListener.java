package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's location listener: told each location result, and POI
 * results.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	/**
	 * This stub's LocationClient never calls it; only onReceiveLocation is reached.
	 */
	void onReceivePoi(BDLocation poiLocation);
}
