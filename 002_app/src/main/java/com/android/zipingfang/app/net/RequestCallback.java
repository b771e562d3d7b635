package com.android.zipingfang.app.net;

/**
 * Gets the raw response text on both the success and the failure path.
 */
public interface RequestCallback {

	/**网络请求成功
	 * @param json 返回的结果
	 */
	void onSuccess(String json);
	
	/**网络请求失败
	 * @param message 出现的错误信息
	 */
	void onFailed(String message);
}
