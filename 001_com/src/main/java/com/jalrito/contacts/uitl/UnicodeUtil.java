/*
 * Recovers UTF-8 text held one byte per char: ISO-8859-1 turns each char back into its byte, and
 * the bytes are then decoded as UTF-8.
 */
package com.jalrito.contacts.uitl;

import java.io.UnsupportedEncodingException;

/**
 * 彩信主题/摘要(字符集106, 即UTF-8)按字节读出后重新以UTF-8解码
 */
public class UnicodeUtil {

	public static String toUtf8(String str) {
		try {
			return new String(str.getBytes("ISO-8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}
}
