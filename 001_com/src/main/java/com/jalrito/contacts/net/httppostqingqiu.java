/*
 * Posts the register action for one phone number to the public endpoint, with groupid fixed at 1.
 */
package com.jalrito.contacts.net;

import android.content.Context;

/**
 * 注册请求(旧): 服务器建立账号并以短信发送登录密码
 */
public class httppostqingqiu {
	public String desjiami(Context context, String phone) {
		String p = "action=register&arglen=1&arg1=" + phone + "&groupid=1";
		return DesRequest.post(context, DesRequest.PUBLIC_URL, p);
	}
}
