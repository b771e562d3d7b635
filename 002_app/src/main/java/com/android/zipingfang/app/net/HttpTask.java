/*
 * Runs one HttpCallBack as an AsyncTask. The callback's work runs in the background, and its
 * status code is turned into success or failure on the UI thread.
 */
package com.android.zipingfang.app.net;

import android.os.AsyncTask;

/**
 * 网络请求异步类
 * 
 */
public class HttpTask extends AsyncTask<Integer, Integer, HttpResult> {

	private HttpCallBack mCallBack;
	private int mTaskId;
	public boolean isFinished = false;

	public void request(HttpCallBack callBack, int taskId) {
		mCallBack = callBack;
		mTaskId = taskId;
		// An AsyncTask executes only once, so each request needs a new HttpTask.
		execute(taskId);
	}

	@Override
	protected HttpResult doInBackground(Integer... params) {

		return mCallBack.onTaskRunning(params[0]);
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		isFinished = true;
		// A null result is reported as a failure with "" as its text.
		if (result == null) {
			mCallBack.onFailure(mTaskId, "");
			return;
		}
		result.requestCode = mTaskId;
		int statusCode = result.statusCode;
		if (statusCode >= 200 && statusCode < 300)
			mCallBack.onSucessfull(mTaskId, result.result);
		else
			mCallBack.onFailure(mTaskId, result.result);
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		isFinished = true;
		mCallBack.onCancelled();
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		mCallBack.onTaskStart();
	}
}
