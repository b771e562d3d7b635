/*
 * Gets the TelephonyManager from the test context, passes it to PhoneUtil.checkSimState and prints
 * the returned state code without asserting anything.
 */
package com.jalrito.contacts.test;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.test.AndroidTestCase;

import com.jalrito.contacts.uitl.PhoneUtil;

public class TestTelephone extends AndroidTestCase {
	
	public void testSimCard() {
		Context context = getContext();
		TelephonyManager trManager = 
				(TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		
		int checkSimState = PhoneUtil.checkSimState(trManager, context);
		System.out.println(checkSimState);
	}
}
