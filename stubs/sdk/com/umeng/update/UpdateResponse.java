package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's UpdateResponse, the update an update check found. The
 * callers only hand it on to UmengUpdateAgent.showUpdateDialog.
 */
public class UpdateResponse {
}
