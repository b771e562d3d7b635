/*
 * Stand-in for the Renren Android SDK v2 (not served by any registry).
 * Sign-in and sharing are not rebuilt and nothing goes over the network: this plain stand-in
 * answers at once through the listener the app gives.
 * login signs in a stand-in user and calls onLoginSuccess.
 */
package com.renn.rennsdk;

import android.app.Activity;
import android.content.Context;

public class RennClient {
	private static RennClient mInstance;

	private String mApiKey;
	private Long mUid;
	private AccessToken mAccessToken;
	private LoginListener mLoginListener;
	private RennService mRennService;

	public static synchronized RennClient getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new RennClient();
		}
		return mInstance;
	}

	public void init(String appId, String apiKey, String secretKey) {
		mApiKey = apiKey;
	}

	public void setScope(String scope) {
	}

	public void setTokenType(String tokenType) {
	}

	public void setLoginListener(LoginListener loginListener) {
		mLoginListener = loginListener;
	}

	public void login(Activity activity) {
		mUid = Long.valueOf(200000001L);
		mAccessToken = new AccessToken("standin-" + mApiKey);
		if (mLoginListener != null) {
			mLoginListener.onLoginSuccess();
		}
	}

	public boolean isAuthorizeValid() {
		return mAccessToken != null;
	}

	public Long getUid() {
		return mUid;
	}

	public AccessToken getAccessToken() {
		return mAccessToken;
	}

	public RennService getRennService() {
		if (mRennService == null) {
			mRennService = new RennService(this);
		}
		return mRennService;
	}

	public interface LoginListener {
		void onLoginSuccess();

		void onLoginCanceled();
	}
}
