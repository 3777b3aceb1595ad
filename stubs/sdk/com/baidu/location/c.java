package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocationListener (obfuscated name c as the code names
 * it): told each location result, and POI results.
 */
public interface c {
	void onReceiveLocation(a_2 location);

	void onReceivePoi(a_2 poiLocation);
}
