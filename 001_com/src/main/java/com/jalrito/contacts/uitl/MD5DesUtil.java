/*
 * Turns strings into encoded forms. desCrypto encrypts bytes with DES under a key made from a
 * password, and desStr runs a string through it and Base64-encodes the result. descUid XORs a uid
 * against a key string and URL-encodes it. All three methods are static and keep no state.
 */
package com.jalrito.contacts.uitl;

import java.net.URLEncoder;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class MD5DesUtil {
	/**
	 * The key spec reads the password's bytes in the platform charset, and
	 * Cipher.getInstance("DES") uses the provider's default mode and padding; any failure is
	 * printed and null is returned.
	 */
	public static byte[] desCrypto(byte[] datasource, String password) {
		byte[] bytes = null;
		try {
			SecureRandom random = new SecureRandom();
			DESKeySpec desKey = new DESKeySpec(password.getBytes());
			// 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(desKey);
			Cipher cipher = Cipher.getInstance("DES");
			// 用密匙初始化Cipher对象
			cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
			// 正式执行加密操作
			bytes =  cipher.doFinal(datasource);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}
	
	public static String desStr(String orlStr){
		String key = "";
		
		String desStr = null ;
		// A null input yields null without calling desCrypto.
		if (orlStr != null){
			byte[] outByte = desCrypto(orlStr.getBytes(),key);
			desStr = Base64.encode(outByte);
		}
		
		return desStr;
	}
	
	public static String descUid(String uid){
		char[] uidChars = uid.toCharArray();
		String publicKey = "";
		int len = uid.length();
		char[] key2Chars = publicKey.toCharArray();
		String reString = "";
		// uid 与公钥逐字符异或
		for (int i = 0; i < len; i++) {
			reString = reString + (char) (key2Chars[i] ^ uidChars[i]);
		}
		// The single-argument URLEncoder.encode uses the platform default charset.
		return URLEncoder.encode(reString);
	}
}
