/*
 * Asks the personal endpoint which of the given phone numbers belong to members and publishes the
 * answer app-wide. check encrypts the query the same way as the directory service and posts it
 * asynchronously. On success it stores the parsed list in MyApplication.contactMemberList and
 * broadcasts ACTION_CHECK_CONTACTMENBER_SUCCESS so listeners can read it.
 */
package com.jalrito.contacts.service;

import android.app.Activity;
import android.content.Intent;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.uitl.Base64;
import com.jalrito.contacts.uitl.MD5DesUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckContactIsMemberDao {
	public static final String ACTION_CHECK_ISMEMBER = "action=addressbook&arglen=1&arg1=";
	public static final String ACTION_CHECK_CONTACTMENBER_SUCCESS = "check_contact_member_success";
	public static final String HOST_CHECK_ISMEMBER = "http://www.contacts-app.example/interface/personal.php";
	private Activity context;
	
	public CheckContactIsMemberDao(Activity context){
		this.context = context;
	}
	
	public void check(String phoneNums){
		// Null or empty input sends no request and leaves the stored list unchanged.
		if(phoneNums != null && !phoneNums.equals("")){

			//通讯录访问客户端
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams requestParams = new RequestParams();
			String p = ACTION_CHECK_ISMEMBER + phoneNums;
			//进行 des 加密
			byte[] desByte =  MD5DesUtil.desCrypto(p.getBytes(), CompanyAddressBookService.DES_PASSWORD);
			p = Base64.encode(desByte);
			requestParams.put(CompanyAddressBookService.ACTION_PARAM_KEY,p);
			client.post(HOST_CHECK_ISMEMBER, requestParams, new AsyncHttpResponseHandler(){
				private long start,end;
				@Override
				public void onStart() {
					start = System.currentTimeMillis();
					
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					end = System.currentTimeMillis();
					List<String> contactIsMember = null;
					
					// The reply has its double quotes stripped and is split on commas, so a quoted
					// "a,b" becomes [a, b]. An empty or null reply stores null, but the broadcast
					// is still sent.
					if(content != null && !content.equals("")){
						if(content.contains("\"")){
							content = content.replace("\"", "");
						}
						String[] splitNums = content.split(",");
						if(splitNums != null){
							contactIsMember = new ArrayList<String>();
							for(String spit: splitNums){
								contactIsMember.add(spit);
							}
						}
					}
					MyApplication application = (MyApplication) context.getApplication();
					
					application.contactMemberList = contactIsMember;
					Intent intent = new Intent(ACTION_CHECK_CONTACTMENBER_SUCCESS);
					context.sendBroadcast(intent);
					super.onSuccess(statusCode, content);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// On failure only the end time is recorded; no list is stored and no broadcast
					// is sent.
					end = System.currentTimeMillis();
					super.onFailure(error, content);
				}
			});
		}
	}
}
