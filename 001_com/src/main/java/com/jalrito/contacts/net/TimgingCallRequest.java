/*
 * Sends a timed call request for two numbers. requestDes writes the calling number, called number,
 * planned time and mark into a request string, and desCrypto DES-encrypts it under a fixed key.
 * base64.encode converts the bytes, and doPost posts them as form field p. The reply is returned
 * as raw text, with an empty string also standing for any failed request.
 */
package com.jalrito.contacts.net;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class TimgingCallRequest {
	/**
	 * 定时通话请求
	 * 
	 * @param context
	 * @param cross_phone
	 * @param phone
	 * @param plan_time
	 * @param call_time
	 * @return
	 */
	public String requestDes(Context context, String cross_phone,
			String phone, String plan_time, String call_time) {
		// cross_phone goes into calling, phone into called, plan_time into crontime and call_time
		// into mark, so ("111","222","0900","5") gives
		// "action=i&calling=111&called=222&crontime=0900&mark=5". Nothing is escaped.
		String p = "action=i&calling=" + cross_phone + "&called=" + phone
				+ "&crontime=" + plan_time + "&mark=" + call_time;
		String password = "CHANGEME";
		// getBytes uses the platform default charset for both the request and the key.
		byte[] result = desCrypto(p.getBytes(), password);
		final String base = base64.encode(result);
		System.out.println("64位加密以后================>" + new String(base));
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("p", new String(base)));
		System.out.println("!!!!!!!!!!!!" + nameValuePairs);
		String url = "http://api.service.example/interface/crontele.php";
		String str = doPost(context, url, nameValuePairs);
		System.out.println("请求里的str+++++++++" + str);
		return str;
	}

	public String doPost(Context context, String url,
			List<NameValuePair> nameValuePair) {
		String retScr = "";
		HttpClient httpClient = new DefaultHttpClient();
		// Connect and read waits are each capped at 5000 ms. A timeout is caught below, and the
		// method then returns an empty string.
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);// 连接超时时间ms
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				5000);// 读取数据超时时间ms
		HttpPost httpPost = new HttpPost(url);
		// Any exception from encoding, sending or reading lands in the catch and leaves retScr
		// empty. The status code is not checked.
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			retScr = EntityUtils.toString(httpResponse.getEntity());
			Log.i("返回值是：+++++++++++++++++", retScr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retScr;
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
			// Only the first 8 key bytes are used; a shorter key throws, and the catch returns
			// null.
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
