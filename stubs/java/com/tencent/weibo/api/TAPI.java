/*
 * Stand-in for the Tencent Weibo SDK v1 (OAuth 1) (not served by any registry).
 * Sign-in and sharing are not rebuilt and nothing goes over the network: this plain stand-in
 * answers at once through the listener the app gives.
 * t/add prints the status and answers ret 0 once the OAuth object holds an access token.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv1.OAuthV1;

import org.json.JSONObject;

public class TAPI {
	private static long lastId = 0;

	public TAPI(String version) {
	}

	public String add(OAuthV1 oAuth, String format, String content, String clientip) throws Exception {
		if (!oAuth.getOauthToken().startsWith("standin-access-")) {
			throw new Exception("no access token");
		}
		System.out.println("[tencentwb] status: " + content);
		JSONObject data = new JSONObject();
		data.put("id", String.valueOf(++lastId));
		JSONObject response = new JSONObject();
		response.put("ret", 0);
		response.put("msg", "ok");
		response.put("data", data);
		return response.toString();
	}

	public void shutdownConnection() {
	}
}
