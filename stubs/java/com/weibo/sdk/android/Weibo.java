/*
 * Stand-in for the old Sina Weibo Android SDK 2.x (not served by any registry).
 * Sign-in and sharing are not rebuilt and nothing goes over the network: this plain stand-in
 * answers at once through the listener the app gives.
 * Holds the app key; authorize signs in a stand-in user.
 */
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

public class Weibo {
	static final String UID = "1000000001";

	private static Weibo mInstance;
	String appKey;
	String redirectUrl;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (mInstance == null) {
			mInstance = new Weibo();
		}
		mInstance.appKey = appKey;
		mInstance.redirectUrl = redirectUrl;
		return mInstance;
	}

	/**
	 * Signs in the stand-in user: onComplete gets uid, access_token and expires_in.
	 */
	public void authorize(Context context, WeiboAuthListener listener) {
		// Unlike the SDK, shows no dialog and calls onComplete at once.
		Bundle values = new Bundle();
		values.putString("uid", UID);
		values.putString("access_token", "standin-" + appKey);
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}
}
