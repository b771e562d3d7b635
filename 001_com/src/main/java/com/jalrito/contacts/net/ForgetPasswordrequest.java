/*
 * Sends the find action, with the phone number as its only argument, to the public endpoint.
 */
package com.jalrito.contacts.net;

import android.content.Context;

/**
 * 忘记密码请求
 */
public class ForgetPasswordrequest {
	public String desjiami(Context context, String phone) {
		String p = "action=find&arglen=1&arg1=" + phone;
		return DesRequest.post(context, DesRequest.PUBLIC_URL, p);
	}
}
