/*
 * Validators that show a toast with the reason and return false on bad input, so a caller can stop
 * at the first failed check.
 */
package com.android.zipingfang.app.util;

import android.content.Context;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * 输入检查, 不合格时提示并返回 false
 */
public class StringUtil {

	/**
	 * Eleven digits starting with 13 to 18, so 13900001234 passes while 12345 or a number starting
	 * with 19 fails.
	 */
	private static final Pattern MOBILE = Pattern
			.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(18[0-9])|(17[0-9]))\\d{8}$");

	public static boolean checkMobilePhone(Context context, String phone) {
		if (phone == null || !MOBILE.matcher(phone).matches()) {
			Messager.showToast(context, "请输入正确的手机号码", Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

	public static boolean checkPwd(Context context, String pwd, int min, int max) {
		if (!checkLength(pwd, min, max)) {
			Messager.showToast(context, "密码长度应为" + min + "-" + max + "位", Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

	public static boolean checkUsername(Context context, String username, int min, int max) {
		if (!checkLength(username, min, max)) {
			Messager.showToast(context, "用户名长度应为" + min + "-" + max + "位", Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

	private static boolean checkLength(String str, int min, int max) {
		// Both bounds are inclusive and null fails, so with min 4 and max 12 "ab" fails and "abcd"
		// passes.
		return str != null && str.length() >= min && str.length() <= max;
	}
}
