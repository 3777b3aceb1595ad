package com.tencent.tauth;

import org.json.JSONObject;

/**
 * Stand-in for the Tencent QQ open SDK's IUiListener under its obfuscated name b, as PageRegist
 * names it: told the result of a QQ login.
 */
public interface b {
	void onComplete(JSONObject response);

	void onError(d e);

	void onCancel();
}
