/*
 * Logs to tag myCall as where:p; d obeys DEBUG and e obeys E_DEBUG, and since DEBUG copies
 * E_DEBUG, one switch controls both.
 */
package com.jalrito.contacts.uitl;

import android.util.Log;

public class LogOut {

	/**
	 * 总开关
	 */
	public static final boolean E_DEBUG = true;
	public static final boolean DEBUG = E_DEBUG;
	public static final String TAG = "myCall";
	
	public static void d(String where, String p) {
		if (DEBUG) {
			Log.d(TAG, where + ":" + p);
		}
	}
	
	public static void e(String where, String p) {
		if (E_DEBUG) {
			Log.e(TAG, where + ":" + p);
		}
	}
	
}
