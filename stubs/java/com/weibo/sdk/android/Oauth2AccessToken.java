/*
 * Stand-in for the old Sina Weibo Android SDK 2.x (not served by any registry).
 * Sign-in and sharing are not rebuilt and nothing goes over the network: this plain stand-in
 * answers at once through the listener the app gives.
 * A token string with its expiry.
 */
package com.weibo.sdk.android;

public class Oauth2AccessToken {
	private String token = "";
	private String expiresIn = "";

	public Oauth2AccessToken() {
	}

	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		// Unlike the SDK, tracks no expiry.
		this.expiresIn = expiresIn;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
