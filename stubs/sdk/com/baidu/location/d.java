package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDNotifyListener (obfuscated name d as the code names
 * it): told when the device comes near a set point. The stand-in client never reports that.
 */
public class d {
	public void onNotify(a_2 location, float distance) {
	}
}
