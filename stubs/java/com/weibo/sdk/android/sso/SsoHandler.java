/*
 * Stand-in for the old Sina Weibo Android SDK 2.x (not served by any registry).
 * Sign-in and sharing are not rebuilt and nothing goes over the network: this plain stand-in
 * answers at once through the listener the app gives.
 * SSO sign-in goes the same way as Weibo.authorize.
 */
package com.weibo.sdk.android.sso;

import android.app.Activity;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {
	private Activity mActivity;
	private Weibo mWeibo;

	public SsoHandler(Activity activity, Weibo weibo) {
		mActivity = activity;
		mWeibo = weibo;
	}

	public void authorize(WeiboAuthListener listener) {
		// Unlike the SDK, starts no Weibo app.
		mWeibo.authorize(mActivity, listener);
	}
}
