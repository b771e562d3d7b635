/*
 * Builds the login parameter string and posts it to the public endpoint.
 */
package com.jalrito.contacts.net;

import android.content.Context;
import android.net.Uri;

/**
 * 登录请求
 */
public class Loginrequest {
	public String desjiami(Context context, String phone, String password,
			String imei, String version, int ptype) {
		// Only the password is URI-encoded, so an & or = in it cannot split the string. The other
		// four values go in as given.
		String p = "action=login&arglen=5&arg1=" + phone + "&arg2=" + Uri.encode(password)
				+ "&arg3=" + imei + "&arg4=" + version + "&arg5=" + ptype;
		return DesRequest.post(context, DesRequest.PUBLIC_URL, p);
	}
}
