/*
 * Stand-in for the AndBase library (com.ab, not served by any registry): only the members the
 * app calls.
 */
package com.ab.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AbStrUtil {

	/**
	 * 是否为手机号码(13x, 15x 除154, 180 和 185-189 开头的11位号码); null 不是.
	 */
	public static Boolean isMobileNo(String str) {
		Boolean isMobileNo = false;
		try {
			Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
			Matcher m = p.matcher(str);
			isMobileNo = m.matches();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isMobileNo;
	}
}
