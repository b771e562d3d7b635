/*
 * Sends POST requests whose query part is passed through DesUtil.getDesStr and sent as a single
 * form field. setKey supplies the password and the field name and should be called before post;
 * host is prepended to every path.
 */
package com.jalrito.contacts.uitl;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class MyHttpClient {
	private static final String TAG = MyHttpClient.class.getSimpleName();

	protected AsyncHttpClient httpClient;

	private String host;
	private String desPassword;
	private String paramkey = "";

	public MyHttpClient(String host) {
		this.host = host;
		httpClient = new AsyncHttpClient();
		httpClient.setTimeout(10 * 1000);
	}

	public void setKey(String desPassword, String paramkey) {
		this.desPassword = desPassword;
		this.paramkey = paramkey;
	}

	public void post(String action, final AsyncHttpResponseHandler asynHandler) {
		LogOut.d(TAG, "action:" + host+action);
		String url = action;
		String param = "";
		try {
			// Splits at the first '?': "user/login?a=1&b=2" posts to host + "user/login" with
			// "a=1&b=2" encoded; without a '?' the whole action is the path and an empty param is
			// encoded.
			int index = action.indexOf('?');
			if (index >= 0) {
				url = action.substring(0, index);
				param = action.substring(index + 1);
			}

			param = DesUtil.getDesStr(param, desPassword);
		} catch (Exception e) {
			LogOut.e(TAG, e.toString());
		}

		RequestParams params = new RequestParams();
		params.put(paramkey, param);
		httpClient.post(host + url, params, asynHandler);
	}
}
