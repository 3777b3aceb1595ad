package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's UpdateResponse, the update an update check found: its
 * version and its text (settings koohoo.umeng.versionName and koohoo.umeng.updateLog, see
 * UmengUpdateAgent). The callers only hand it on to UmengUpdateAgent.showUpdateDialog.
 */
public class UpdateResponse {

	public final String version;

	public final String updateLog;

	public UpdateResponse(String version, String updateLog) {
		this.version = version;
		this.updateLog = updateLog;
	}
}
