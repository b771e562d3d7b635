/*
 * Stand-in for the old Sina Weibo Android SDK 2.x (not served by any registry).
 * Sign-in and sharing are not rebuilt and nothing goes over the network: this plain stand-in
 * answers at once through the listener the app gives.
 * statuses/update reports the post as done when the token is set.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusesAPI {
	private static long lastId = 0;
	private Oauth2AccessToken mToken;

	public StatusesAPI(Oauth2AccessToken token) {
		mToken = token;
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		if (mToken == null || mToken.getToken() == null || "".equals(mToken.getToken())) {
			listener.onError(new WeiboException("invalid_access_token"));
			return;
		}
		try {
			JSONObject status = new JSONObject();
			status.put("id", String.valueOf(++lastId));
			status.put("text", content);
			listener.onComplete(status.toString());
		} catch (JSONException e) {
			listener.onError(new WeiboException(e.getMessage()));
		}
	}
}
