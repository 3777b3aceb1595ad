package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's notify listener: told when the device comes near a set
 * point. The stand-in client never reports that.
 */
public class BDNotifyListener {
	public void onNotify(BDLocation location, float distance) {
	}
}
