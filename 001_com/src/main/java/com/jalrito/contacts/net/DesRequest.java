/*
 * Turns a query-style parameter string into the single form field p using DesUtil.getDesStr with a
 * fixed key, posts it, and returns LogCatRequest's reply text.
 */
package com.jalrito.contacts.net;

import android.content.Context;

import com.jalrito.contacts.uitl.DesUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数DES加密并Base64编码后, 以表单字段p提交(同本包其他请求类), 返回结果字符串
 */
public class DesRequest {

	public static final String PUBLIC_URL = "http://api.service.example/interface/public.php";

	public static String post(Context context, String url, String p) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// All the request builders in this package build their plain text and rely on this one
		// line to wrap it.
		nameValuePairs.add(new BasicNameValuePair("p", DesUtil.getDesStr(p, "CHANGEME")));
		return new LogCatRequest().doPost(context, url, nameValuePairs);
	}
}
