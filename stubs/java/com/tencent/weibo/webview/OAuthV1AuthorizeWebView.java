/*
 * Stand-in for the Tencent Weibo SDK v1 (OAuth 1) (not served by any registry).
 * Sign-in and sharing are not rebuilt and nothing goes over the network: this plain stand-in
 * answers at once through the listener the app gives.
 * The authorise screen: with a request token it sets a verifier for a stand-in user and returns RESULT_OK with the "oauth" extra, else RESULT_CANCELED.
 */
package com.tencent.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.weibo.oauthv1.OAuthV1;

public class OAuthV1AuthorizeWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Shows no web page, unlike the SDK; it finishes at once.
		super.onCreate(savedInstanceState);
		OAuthV1 oAuth = (OAuthV1) getIntent().getSerializableExtra("oauth");
		if (oAuth == null || "".equals(oAuth.getOauthToken())) {
			setResult(RESULT_CANCELED);
		} else {
			oAuth.setOauthVerifier("standin-verifier");
			oAuth.setOpenid("standin-openid-" + oAuth.getOauthConsumerKey());
			Intent data = new Intent();
			data.putExtra("oauth", oAuth);
			data.putExtra("isNeedShare", getIntent().getBooleanExtra("isNeedShare", false));
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
