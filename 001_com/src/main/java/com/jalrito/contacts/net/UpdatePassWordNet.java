/*
 * Posts a password change for a phone number to the public endpoint.
 */
package com.jalrito.contacts.net;

import android.content.Context;
import android.net.Uri;

/**
 * 修改密码请求
 */
public class UpdatePassWordNet {
	public String desjiami(Context context, String phone, String oldPassword,
			String newPassword, int uid) {
		// Both passwords are URI-encoded so special characters cannot break the string. uid and
		// groupid go outside the three counted arguments.
		String p = "action=reset&arglen=3&arg1=" + phone + "&arg2=" + Uri.encode(oldPassword)
				+ "&arg3=" + Uri.encode(newPassword) + "&uid=" + uid + "&groupid=1";
		return DesRequest.post(context, DesRequest.PUBLIC_URL, p);
	}
}
