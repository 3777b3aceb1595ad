package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's UmengUpdateListener: told the update check's status
 * (0 update, 1 no update) and the update found.
 */
public interface UmengUpdateListener {
	void onUpdateReturned(int status, UpdateResponse response);
}
