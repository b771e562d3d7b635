/*
 * Two request builders share one endpoint. sendCode sends the old and new numbers with the uid,
 * and updatephone sends them with an extra sign value; nothing in the class ties the two calls
 * together. Each string is DES-encrypted under a fixed key, passed through base64.encode and
 * posted as form field p. doPost returns the body only for a 200 status, and null otherwise or on
 * an I/O failure.
 */
package com.jalrito.contacts.net;

import android.content.Context;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class UpdatePhoneNum {
	/**
	 * 修改号码
	 * 
	 * @param context
	 * @param oldphone
	 * @param newphone
	 * @param uid
	 * @return
	 */
	public String sendCode(Context context, String oldphone, String newphone,
			int uid) {
		// oldphone 111, newphone 222 and uid 7 give
		// "action=migratet&arglen=2&arg1=111&arg2=222&uid=7&groupid=1".
		String p = "action=migratet&arglen=2&arg1=" + oldphone + "&arg2="
				+ newphone + "&uid=" + uid + "&groupid=1";
		String password = "CHANGEME";
		// A null from desCrypto goes straight to base64.encode.
		byte[] result = desCrypto(p.getBytes(), password);
		final String base = base64.encode(result);
		System.out.println("64位加密以后================>" + new String(base));
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("p", new String(base)));
		String url = "http://api.service.example/interface/public.php";
		String str = doPost(context, url, nameValuePairs);
		return str;
	}

	public String updatephone(Context context, String oldphone,
			String newphone, String sign, int uid) {
		// Here sign sits in arg2 and the new number moves to arg3, so the field order differs from
		// sendCode: "...arg1=111&arg2=s&arg3=222&groupid=1&uid=7".
		String p = "action=migrates&arglen=3&arg1=" + oldphone + "&arg2="
				+ sign + "&arg3=" + newphone + "&groupid=1&uid=" + uid;
		String password = "CHANGEME";
		byte[] result = desCrypto(p.getBytes(), password);
		final String base = base64.encode(result);
		System.out.println("64位加密以后================>" + new String(base));
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("p", new String(base)));
		String url = "http://api.service.example/interface/public.php";
		String str = doPost(context, url, nameValuePairs);
		return str;
	}

	public String doPost(Context context, String url,
			List<NameValuePair> nameValuePairs) {
		// Null is the failure value: it stays null on a non-200 status or an I/O error, so callers
		// of sendCode and updatephone must check for null before using the reply.
		String retSrc = null;
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				10000);
		HttpPost httppost = new HttpPost(url);
		// Only ClientProtocolException and IOException are caught, both silently. Any other
		// exception propagates to the caller.
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				retSrc = EntityUtils.toString(response.getEntity());
				System.out
						.println("进入请求界面======================〉〉〉〉");
				System.out.println("检查更新界面==========>" + retSrc);
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		return retSrc;
	}

	/**
	 * Reverses desCrypto with the same key setup in DECRYPT_MODE, but throws its failures instead
	 * of returning null. Bad input or a wrong key makes doFinal throw.
	 */
	private byte[] decrypt(byte[] result, String password) throws Exception {
		SecureRandom random = new SecureRandom();
		DESKeySpec desKey = new DESKeySpec(password.getBytes());
		// 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey securekey = keyFactory.generateSecret(desKey);
		// Cipher对象实际完成解密操作
		Cipher cipher = Cipher.getInstance("DES");
		// 用密匙初始化Cipher对象
		cipher.init(Cipher.DECRYPT_MODE, securekey, random);
		// 正式执行解密操作
		return cipher.doFinal(result);
	}

	/**
	 * DES算法加密
	 * 
	 * @param datasource
	 *            byte[]
	 * @param password
	 *            String
	 * @return byte[]
	 */
	public static byte[] desCrypto(byte[] datasource, String password) {
		byte[] result = null;
		try {
			SecureRandom random = new SecureRandom();
			// Only the first 8 key bytes are used; fewer makes DESKeySpec throw, and the catch
			// returns null.
			DESKeySpec desKey = new DESKeySpec(password.getBytes());
			// 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(desKey);
			// Cipher对象实际完成加密操作
			Cipher cipher = Cipher.getInstance("DES");
			// 用密匙初始化Cipher对象
			cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
			// 正式执行加密操作
			result = cipher.doFinal(datasource);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
