/*
 * Extends the shared client with a fixed key and the field name p. It keeps one URL and one
 * response handler, so every post made by an instance reports to the same handler.
 */
package com.jalrito.contacts.service;

import com.jalrito.contacts.uitl.DesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 向一个接口地址提交请求, 参数DES加密后以p提交, 结果交给构造时给定的handler
 */
public class MyHttpClient extends com.jalrito.contacts.uitl.MyHttpClient {

	private static final String DES_PASSWORD = "CHANGEME";

	private String url;
	private AsyncHttpResponseHandler asynHandler;

	public MyHttpClient(String url, AsyncHttpResponseHandler asynHandler) {
		super(url);
		setKey(DES_PASSWORD, "p");
		this.url = url;
		this.asynHandler = asynHandler;
	}

	/** 提交参数, 如 action=pocket&arglen=1&arg1=... */
	public void post(String params) {
		// This plain form goes through the parent's post, which was given the key and field name
		// in the constructor.
		post("?" + params, asynHandler);
	}

	/** 提交参数并上传文件(表单字段file) */
	public void post(String params, File file) throws FileNotFoundException {
		RequestParams requestParams = new RequestParams();
		// Encrypted here by hand because this path posts through httpClient directly instead of
		// the parent's post.
		requestParams.put("p", DesUtil.getDesStr(params, DES_PASSWORD));
		requestParams.put("file", file);
		httpClient.post(url, requestParams, asynHandler);
	}
}
