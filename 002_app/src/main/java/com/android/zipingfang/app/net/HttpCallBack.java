/*
 * Steps of one HttpTask request. onTaskStart is called first, then onTaskRunning on a background
 * thread. After that comes one of the success, failure or cancel callbacks.
 */
package com.android.zipingfang.app.net;

/**
 * 网络请求结果
 * 
 */
public interface HttpCallBack {

	public void onTaskStart();

	public HttpResult onTaskRunning(int requestCode);

	public void onSucessfull(int requestCode, String result);

	public void  onFailure(int requestCode, String result);

	public void onCancelled();
}
