/*
 * Reads the latest SMS through SmsUtils and, when the snippet contains the marker text, logs the
 * six characters after its last "为: ". The elapsed milliseconds are logged in every case.
 */
package com.jalrito.contacts.test;

import android.test.AndroidTestCase;
import android.util.Log;

import com.jalrito.contacts.bean.SMSBean;
import com.jalrito.contacts.uitl.SmsUtils;

public class SmsTest extends AndroidTestCase {
	
	public void testGetGroups() {
		long start = System.currentTimeMillis();
		SMSBean smsBean = SmsUtils.getLastSms(getContext());
		if(smsBean != null) {
			String msg_snippet = smsBean.getMsg_snippet();
			if(msg_snippet != null && msg_snippet.contains("讯众")) {
				String sign = "为: ";
				int indexFor = msg_snippet.lastIndexOf(sign);
				// 取标记后面的6位验证码
				if(indexFor > 0 && indexFor+sign.length()+6 <= msg_snippet.length()) {
					String smsCode = msg_snippet.substring(indexFor+sign.length(), indexFor+sign.length()+6);
					Log.d("test", smsCode);
				}
			}
		}
		long end = System.currentTimeMillis();
		
		Log.d("test", "耗时:"+(end-start));
	}
}
