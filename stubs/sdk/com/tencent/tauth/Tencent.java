package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Tencent QQ open SDK's Tencent class, as PageLogin, PageRegist and PageRegistByQQ
 * name it, in place of the QQ app and Tencent's sign-in service: createInstance, login,
 * onActivityResult, setOpenId, setAccessToken and request (the Graph API request).
 * The QQ identity comes from the system properties koohoo.qq.openid, koohoo.qq.token,
 * koohoo.qq.expires, koohoo.qq.nickname and koohoo.qq.figureurl. Login answers later on the main
 * looper with {ret, openid, access_token, expires_in}, or onCancel() when koohoo.qq.openid is not
 * set. The user-info request answers {ret:0, nickname, figureurl_qq_2} for a session holding that
 * identity's openid and token, otherwise ret 100016 (access token check failed).
 */
public class Tencent {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String openId;
	private String accessToken;

	/**
	 * appId and context are ignored, and each call gives a new instance with no session.
	 */
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				String openid = System.getProperty("koohoo.qq.openid");
				if (openid == null) {
					listener.onCancel();
					return;
				}
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
					response.put("openid", openid);
					response.put("access_token", System.getProperty("koohoo.qq.token"));
					response.put("expires_in", System.getProperty("koohoo.qq.expires"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				openId = openid;
				accessToken = response.optString("access_token", null);
				listener.onComplete(response);
			}
		});
	}

	/** The login answer comes by the main looper, not through the activity result. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void setOpenId(String openid) {
		openId = openid;
	}

	/**
	 * expiresIn is dropped, so only the token counts in request().
	 */
	public void setAccessToken(String token, String expiresIn) {
		accessToken = token;
	}

	/**
	 * graphPath and httpMethod are ignored: every call answers as the user-info request, with no
	 * network.
	 */
	public JSONObject request(String graphPath, String httpMethod) {
		JSONObject response = new JSONObject();
		try {
			if (openId != null && openId.equals(System.getProperty("koohoo.qq.openid"))
					&& accessToken != null && accessToken.equals(System.getProperty("koohoo.qq.token"))) {
				response.put("ret", 0);
				response.put("msg", "");
				response.put("nickname", System.getProperty("koohoo.qq.nickname"));
				response.put("figureurl_qq_2", System.getProperty("koohoo.qq.figureurl", ""));
			} else {
				response.put("ret", 100016);
				response.put("msg", "access token check failed");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}
}
