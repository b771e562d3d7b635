/*
 * Only reads the saved Sina Weibo token, from private shared preferences. A token is found only if
 * it was written under the key "token" in the same preferences file.
 */
package com.android.zipingfang.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * 新浪微博 token 的本地保存, 没有保存过时 token 为 ""
 */
public class AccessTokenKeeper {
	/**
	 * Reads and writes must use this same file name, or the token comes back empty.
	 */
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	public static Oauth2AccessToken readAccessToken(Context context) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		token.setToken(pref.getString("token", ""));
		return token;
	}
}
