/*
 * Posts the local version code and the user id to the version endpoint. uid sits outside the
 * counted arguments, so arglen stays 1.
 */
package com.jalrito.contacts.net;

import android.content.Context;

/**
 * 版本检测请求: 提交本机版本号, 返回 state 和 version{code, content, url}
 */
public class UpdateVersonNet {

	public static final String VERSION_URL = "http://api.service.example/interface/version.php";

	public String desjiami(Context context, String versionCode, int uid) {
		String p = "action=version&arglen=1&arg1=" + versionCode + "&uid=" + uid;
		return DesRequest.post(context, VERSION_URL, p);
	}
}
