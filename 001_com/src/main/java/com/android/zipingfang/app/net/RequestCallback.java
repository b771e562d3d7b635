package com.android.zipingfang.app.net;

/**
 * Gets the raw response text on both the success and the failure path.
 */
public interface RequestCallback {
	void onSuccess(String result);

	void onFailed(String result);
}
