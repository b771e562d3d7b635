/*
 * Posts a fixed user-info form through MyHttpClient, and the response handler prints the server's
 * reply or the error; nothing is asserted.
 */
package com.jalrito.contacts.test;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrito.contacts.service.MyHttpClient;

import junit.framework.TestCase;

public class TestEarnMoney extends TestCase {
	public void testMecard() {
		
		MyHttpClient myHttpClient = new MyHttpClient("http://www.service.example/interface/pocket.php", new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				System.out.println("名片上传成功!返回结果为:" + content);
				// Passing on to the base handler keeps its default handling after the print.
				super.onSuccess(statusCode, content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				System.out.println("名片上传失败!返回结果为:" + content);
				if(error != null) {
					System.out.println("名片上传失败!异常信息为:" + error.toString());
				}
				super.onFailure(error, content);
			}});
		
		String timeString = System.currentTimeMillis()+"";
		
		// arglen=7 matches arg1 to arg7, and arg3 carries the current time in milliseconds taken
		// just above.
		String actionPostString = "action=userinfo&arglen=7&arg1=13900000000&arg2=1&arg3="+timeString+"&arg4=示例公司&arg5=示例大学&arg6=android开发&arg7=张三";
		myHttpClient.post(actionPostString);
	}
}
