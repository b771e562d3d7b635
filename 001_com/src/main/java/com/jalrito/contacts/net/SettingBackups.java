/*
 * Sends the contact and group JSON as two encoded arguments to the backup endpoint.
 */
package com.jalrito.contacts.net;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 联系人备份请求: 把联系人(books)和分组(groups)的json提交到服务器, 返回 state 和 prompt
 */
public class SettingBackups {

	public static final String BACKUP_URL = "https://www.callservice.example/interface/backup.php";

	public String beifen(Context context, String uid, String phone,
			String books, String groups) {
		// URLEncoder writes spaces as +, which is replaced with %20 so that a space reads back as
		// a space, not a plus.
		try {
			// json里可能有&和%, 编码后放进参数
			String p = "action=backup&arglen=4&arg1=" + uid + "&arg2=" + phone
					+ "&arg3=" + URLEncoder.encode(books, "UTF-8").replace("+", "%20")
					+ "&arg4=" + URLEncoder.encode(groups, "UTF-8").replace("+", "%20");
			return DesRequest.post(context, BACKUP_URL, p);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// UTF-8 is always available on Java, but callers must still be ready for null.
			return null;
		}
	}
}
