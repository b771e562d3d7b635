/*
 * Carries one response: the text, the HTTP status HttpTask tests for 2xx, and the request code
 * HttpTask overwrites.
 */
package com.android.zipingfang.app.net;

/**
 * 网络请求结果类
 * 
 */
public class HttpResult {

	public int requestCode;
	public int statusCode;
	public String result;

	@Override
	public String toString() {
		return "HttpResult [requestCode=" + requestCode + ", statusCode="
				+ statusCode + ", result=" + result + "]";
	}
}
