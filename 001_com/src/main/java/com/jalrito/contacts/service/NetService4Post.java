/*
 * Runs one POST per connect call on a new thread, with startAccess before it and finishAccess
 * after it on the notifier given at construction.
 */
package com.jalrito.contacts.service;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * <p>描述:以POST方式访问服务器<br>
 * 在子线程中: 通知开始(startAccess), 提交表单, 再把错误信息或返回结果交给 finishAccess</p>
 */
public class NetService4Post implements INetService {

	private INetAccessNotifi<?> notifi;

	public NetService4Post(INetAccessNotifi<?> notifi) {
		this.notifi = notifi;
	}

	@Override
	public void connect(final String url, final List<NameValuePair> params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Both callbacks run on this worker thread, so a notifier that updates views must
				// hand the work to the main thread itself.
				notifi.startAccess();
				String errorMsg = null;
				String result = null;
				try {
					// A new client is made for each call, so nothing such as cookies carries over
					// between requests.
					HttpClient httpClient = new DefaultHttpClient();
					httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);// 连接超时时间ms
					httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);// 读取数据超时时间ms
					HttpPost httpPost = new HttpPost(url);
					httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					HttpResponse httpResponse = httpClient.execute(httpPost);
					int statusCode = httpResponse.getStatusLine().getStatusCode();
					// Only status 200 counts. Any other code, including other 2xx codes, leaves
					// result null; for example, 500 gives "服务器返回错误:500".
					if (statusCode == HttpStatus.SC_OK) {
						result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					} else {
						errorMsg = "服务器返回错误:" + statusCode;
					}
				} catch (Exception e) {
					// Any exception, whether a timeout, a bad URL or a failed body read, ends up
					// as the same message, and result stays null.
					e.printStackTrace();
					errorMsg = "网络连接失败";
				}
				// errorMsg and result are never both set.
				notifi.finishAccess(errorMsg, result);
			}
		}).start();
	}
}
