/*
 * Sends a user and company id pair to a remote endpoint and returns its reply. checkCode builds a
 * query string, encrypts it with desCrypto, Base64-encodes the bytes, and sends them as form field
 * "p" through doPost, whose response body becomes the result.
 */
package com.jalrito.contacts.service;

import android.content.Context;
import android.util.Log;

import com.jalrito.contacts.net.base64;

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

public class WeiXinChekCode {

	/**
	 * For uid 5 and compid 7 the plaintext is "action=i&uid=5&compid=7"; the result is whatever
	 * doPost returns, which is "" on a failed request.
	 */
	public String checkCode(Context context,int uid,int compid){
		String key ="DES_KEY_PLACEHOLDER";//此处为加密密码
		String code="action=i&uid="+uid+"&compid="+compid ;
		byte[] cryptograph = desCrypto(code.getBytes(), key);//进行DES加密
		String bs = base64.encode(cryptograph); //Base64编码
		System.out.println("64位加密以后================>"+new String(bs));
		List<NameValuePair> params =new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p",new String(bs)));
		System.out.println("!!!!!!!!!!!!"+params);
		String uri="http://api.example/interface/mp_attention.php";
		String str = doPost(context,uri, params);
		System.out.println("请求里的str+++++++++"+str);
		return str;
	}
	
	/**
	 * Posts rawParams as a URL-encoded form with 5000 ms connect and read timeouts. Any failure
	 * prints a stack trace and yields "", since retScr is assigned only after the body is read.
	 */
	public String doPost(Context context,String url,List<NameValuePair> rawParams) {
		String retScr="";
		HttpClient client =new DefaultHttpClient();
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
		HttpPost post = new HttpPost(url);
		try {
			post.setEntity(new UrlEncodedFormEntity(rawParams));
			HttpResponse response = client.execute(post);
			 retScr = EntityUtils.toString(response.getEntity());
			Log.i("返回值是：+++++++++++++++++", retScr);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return retScr;
	}

	/**
	 * DESKeySpec takes the first 8 bytes of the password in the platform charset, and mode and
	 * padding come from the provider's default for "DES". On any exception, including a password
	 * shorter than 8 bytes, the stack trace is printed and null is returned.
	 */
	public static byte[] desCrypto(byte[] datasource, String password) {
		byte[] bt1 = null;
		try {
			SecureRandom sr = new SecureRandom();
			DESKeySpec dks = new DESKeySpec(password.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
			bt1= cipher.doFinal(datasource);
		} catch (Exception e){
			e.printStackTrace();
		}
		return bt1;
	}
}
