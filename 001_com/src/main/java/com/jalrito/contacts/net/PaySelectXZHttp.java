/*
 * Posts a recharge-card password and the user id to the pocket endpoint. The uid travels outside
 * the counted arguments, so arglen stays 1.
 */
package com.jalrito.contacts.net;

import android.content.Context;

/**
 * 充值卡密码充值请求: 提交充值卡密码和uid, 返回 state, prompt, achieve, balance
 */
public class PaySelectXZHttp {

	public static final String POCKET_URL = "http://api.service.example/interface/pocket.php";

	public String desjiami(Context context, String password, int uid) {
		String p = "action=card&arglen=1&arg1=" + password + "&uid=" + uid;
		return DesRequest.post(context, POCKET_URL, p);
	}
}
