/*
 * Times GetLocationByNumber.getCallerInfo on one fixed number and logs its result and the elapsed
 * milliseconds; the second test method has no statements.
 */
package com.jalrito.contacts.test;

import android.test.AndroidTestCase;
import android.util.Log;

import com.evtenor.callhelper.GetLocationByNumber;

/**
 * 测试，联系人，短信
 */
public class TestContacts extends AndroidTestCase {
	
	public void testGetContactsByPhoneNum() {
		long start = System.currentTimeMillis();
		
		String phoneNumString = "13900000000";
		
		String callerInfo = GetLocationByNumber.getCallerInfo(phoneNumString, getContext());
		long end = System.currentTimeMillis();
		Log.d("test", callerInfo);
		Log.d("test", "耗时："+(end-start));
	}
	
	public void testGetLocal1() {
	}
}
