package com.tencent.tauth;

import org.json.JSONObject;

/**
 * Stand-in for the Tencent QQ open SDK's IUiListener, as PageLogin and PageRegist name it: told the
 * result of a QQ login.
 */
public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
