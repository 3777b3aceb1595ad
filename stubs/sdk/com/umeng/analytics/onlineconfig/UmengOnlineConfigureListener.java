package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

/**
 * Stand-in for the Umeng analytics SDK's online configuration listener: told the online
 * parameters, or null when none were received.
 */
public interface UmengOnlineConfigureListener {
	void onDataReceived(JSONObject data);
}
