package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Stand-in for the Tencent QQ open SDK's Tencent class, as PageLogin names it: createInstance,
 * login and onActivityResult, answered by the same stand-in sign-in as its obfuscated name c
 * (settings koohoo.qq.*, see c).
 */
public class Tencent {

	private final c impl;

	private Tencent(c impl) {
		this.impl = impl;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(c.a(appId, context));
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		impl.a(activity, scope, new b() {
			@Override
			public void onComplete(JSONObject response) {
				listener.onComplete(response);
			}

			@Override
			public void onError(d e) {
				listener.onError(new UiError());
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		impl.a(requestCode, resultCode, data);
	}
}
