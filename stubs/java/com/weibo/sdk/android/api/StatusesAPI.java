/*
 * Stand-in for the old Sina Weibo Android SDK 2.x (not served by any registry).
 * Sign-in is not rebuilt: this plain stand-in answers through the listener the app gives.
 * statuses/update posts the status to https://api.weibo.com/2/statuses/update.json (the backend
 * stand-in's CmsApi, through stubs/hosts) on a thread of its own, as the SDK does.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class StatusesAPI {
	private static final String UPDATE_URL = "https://api.weibo.com/2/statuses/update.json";
	private Oauth2AccessToken mToken;

	public StatusesAPI(Oauth2AccessToken token) {
		mToken = token;
	}

	public void update(final String content, final String lat, final String lon, final RequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String token = mToken == null || mToken.getToken() == null ? "" : mToken.getToken();
					// Sends lat and long even when empty, and unencoded; the SDK leaves empty ones
					// out.
					String form = "access_token=" + URLEncoder.encode(token, "UTF-8") + "&status="
							+ URLEncoder.encode(content, "UTF-8") + "&lat=" + lat + "&long=" + lon;
					HttpURLConnection connection = (HttpURLConnection) new URL(UPDATE_URL).openConnection();
					connection.setDoOutput(true);
					try (OutputStream out = connection.getOutputStream()) {
						out.write(form.getBytes("UTF-8"));
					}
					int code = connection.getResponseCode();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
						in.transferTo(body);
					}
					if (code == 200) {
						listener.onComplete(body.toString("UTF-8"));
					} else {
						listener.onError(new WeiboException(body.toString("UTF-8")));
					}
				} catch (IOException e) {
					listener.onIOException(e);
				}
			}
		}).start();
	}
}
