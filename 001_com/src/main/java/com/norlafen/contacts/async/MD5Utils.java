/*
 * Returns the lowercase hex MD5 of a string, two digits per byte and 32 characters in all; the
 * bytes use the platform default charset.
 */
package com.norlafen.contacts.async;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要(十六进制), 用作图片缓存文件名
 */
public class MD5Utils {

	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff maps negative bytes to 0–255, so -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
