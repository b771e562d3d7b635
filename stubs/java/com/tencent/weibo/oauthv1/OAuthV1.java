/*
 * Stand-in for the Tencent Weibo SDK v1 (OAuth 1) (not served by any registry).
 * Sign-in and sharing are not rebuilt and nothing goes over the network: this plain stand-in
 * answers at once through the listener the app gives.
 * The OAuth state, carried in an Intent extra, so Serializable; unset values are "".
 */
package com.tencent.weibo.oauthv1;

import java.io.Serializable;

public class OAuthV1 implements Serializable {
	private static final long serialVersionUID = 1L;

	private String oauthCallback;
	private String oauthConsumerKey = "";
	private String oauthConsumerSecret = "";
	private String oauthToken = "";
	private String oauthVerifier = "";
	private String openid = "";

	public OAuthV1(String oauthCallback) {
		this.oauthCallback = oauthCallback;
	}

	public void setOauthConsumerKey(String oauthConsumerKey) {
		this.oauthConsumerKey = oauthConsumerKey;
	}

	public String getOauthConsumerKey() {
		return oauthConsumerKey;
	}

	public void setOauthConsumerSecret(String oauthConsumerSecret) {
		this.oauthConsumerSecret = oauthConsumerSecret;
	}

	public String getOauthToken() {
		return oauthToken;
	}

	public void setOauthToken(String oauthToken) {
		this.oauthToken = oauthToken;
	}

	public String getOauthVerifier() {
		return oauthVerifier;
	}

	public void setOauthVerifier(String oauthVerifier) {
		this.oauthVerifier = oauthVerifier;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}
}
