/*
 * Stand-in for the old Sina Weibo Android SDK 2.x (not served by any registry).
 * Sign-in and sharing are not rebuilt and nothing goes over the network: this plain stand-in
 * answers at once through the listener the app gives.
 * users/show answers the stand-in user of the token.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {
	private Oauth2AccessToken mToken;

	public UsersAPI(Oauth2AccessToken token) {
		mToken = token;
	}

	/**
	 * Unlike the SDK, answers at once on the caller's thread.
	 */
	public void show(String uid, RequestListener listener) {
		if (mToken == null || "".equals(mToken.getToken())) {
			listener.onError(new WeiboException("invalid_access_token"));
			return;
		}
		try {
			JSONObject user = new JSONObject();
			user.put("id", uid);
			user.put("name", "weibo_" + uid);
			listener.onComplete(user.toString());
		} catch (JSONException e) {
			listener.onError(new WeiboException(e.getMessage()));
		}
	}
}
