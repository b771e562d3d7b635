/*
 * Stand-in for the Tencent Weibo SDK v1 (OAuth 1) (not served by any registry).
 * Sign-in and sharing are not rebuilt and nothing goes over the network: this plain stand-in
 * answers at once through the listener the app gives.
 * The token steps are made locally: a request token for the consumer key, then an access token once a verifier is set.
 */
package com.tencent.weibo.oauthv1;

public class OAuthV1Client {

	public static OAuthV1 requestToken(OAuthV1 oAuth) throws Exception {
		if ("".equals(oAuth.getOauthConsumerKey())) {
			throw new Exception("no consumer key");
		}
		oAuth.setOauthToken("standin-request-" + oAuth.getOauthConsumerKey());
		return oAuth;
	}

	public static OAuthV1 accessToken(OAuthV1 oAuth) throws Exception {
		if ("".equals(oAuth.getOauthVerifier())) {
			throw new Exception("no verifier");
		}
		oAuth.setOauthToken("standin-access-" + oAuth.getOauthConsumerKey());
		return oAuth;
	}
}
