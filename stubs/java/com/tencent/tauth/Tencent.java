/*
 * Stand-in for the Tencent Open SDK 1.x (QQ) (not served by any registry).
 * Sign-in and sharing are not rebuilt and nothing goes over the network: this plain stand-in
 * answers at once through the listener the app gives.
 * Sign-in opens a session for a stand-in user; share/add_share prints the shared title and reports
 * ret 0 when the session is open.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private String mAppId;
	private String mOpenId;
	private String mAccessToken;

	public static Tencent createInstance(String appId, Context context) {
		Tencent tencent = new Tencent();
		tencent.mAppId = appId;
		return tencent;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		mOpenId = "standin-openid-" + mAppId;
		mAccessToken = "standin-token-" + mAppId;
		try {
			JSONObject values = new JSONObject();
			values.put("ret", 0);
			values.put("openid", mOpenId);
			values.put("access_token", mAccessToken);
			values.put("expires_in", "7776000");
			listener.onComplete(values);
		} catch (JSONException e) {
			listener.onError(new UiError(e.getMessage()));
		}
	}

	public void reAuth(Activity activity, String scope, IUiListener listener) {
		login(activity, scope, listener);
	}

	/**
	 * Answers the graph path at once: user/get_simple_userinfo gives the stand-in nickname,
	 * share/add_share gives ret 0; without a session every path gives ret 100030.
	 */
	public void requestAsync(String graphPath, Bundle params, String httpMethod,
			IRequestListener listener, Object state) {
		// Calls the listener before returning, on the caller's thread; the SDK's requestAsync
		// answers later from another thread.
		try {
			JSONObject response = new JSONObject();
			if (!isSessionValid()) {
				response.put("ret", 100030);
				response.put("msg", "no session");
			} else {
				response.put("ret", 0);
				if ("user/get_simple_userinfo".equals(graphPath)) {
					response.put("nickname", "qq_" + mOpenId);
				} else if ("share/add_share".equals(graphPath)) {
					System.out.println("[qq] share: " + params.getString("title") + " " + params.getString("url"));
				}
			}
			listener.onComplete(response, state);
		} catch (JSONException e) {
			listener.onJSONException(e, state);
		}
	}

	public boolean isSessionValid() {
		return mAccessToken != null;
	}

	public String getOpenId() {
		return mOpenId;
	}

	public void logout(Context context) {
		mOpenId = null;
		mAccessToken = null;
	}
}
