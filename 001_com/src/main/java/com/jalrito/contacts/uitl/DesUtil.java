/*
 * Encrypts a string with MD5DesUtil.desCrypto and returns the bytes as single-line Base64.
 */
package com.jalrito.contacts.uitl;

/**
 * DES加密后Base64编码
 */
public class DesUtil {

	public static String getDesStr(String str, String password) {
		return Base64.encode(MD5DesUtil.desCrypto(str.getBytes(), password));
	}
}
