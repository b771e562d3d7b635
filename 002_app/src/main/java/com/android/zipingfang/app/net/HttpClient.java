/*
 * Sends a POST built from a ParametersEntity on a new HttpTask and reports the raw response text.
 * The cache flag passed to NetworkManager.post is always false, and the result goes to
 * RequestCallBack on the UI thread.
 */
package com.android.zipingfang.app.net;

import android.content.Context;

import com.android.zipingfang.app.entity.ParametersEntity;

import java.util.HashMap;

/**
 * 网络请求类
 * 
 * 
 */
public class HttpClient {

	public static void post(final Context context,final String httpurl,final ParametersEntity parametersEntity ,final RequestCallBack requestCallBack) {
		// The task id is always 0 here, and no callback receives it.
		new HttpTask().request(new HttpCallBack() {

			@Override
			public void onTaskStart() {
			}

			@Override
			public HttpResult onTaskRunning(int requestCode) {
				HashMap<String,String> hashMap = new HashMap<String, String>();
				// Parameters are copied into a map, so when a key repeats, the later value
				// replaces the earlier one.
				for (int i = 0; i < parametersEntity.getParameters().size(); i++) {
					hashMap.put(parametersEntity.getParameters().get(i).getKey(), parametersEntity.getParameters().get(i).getValue());
				}
				return NetworkManager.post(context, hashMap, httpurl, false);
			}

			@Override
			public void onSucessfull(int requestCode,
					String result) {
				requestCallBack.onSuc(result);
			}

			@Override
			public void onFailure(int requestCode,
					String result) {
				requestCallBack.onFailed(result);
			}

			@Override
			public void onCancelled() {
			}
		}, 0);
	}

	public static interface RequestCallBack {

		public void onSuc(String result);

		public void onFailed(String msg);
	}

}
