/*
 * Answers an incoming ringing call automatically, but only once after MyApplication.isJalritoCall
 * has been set. The flag is cleared before answering, so later calls ring normally. Other phone
 * states are only logged.
 */
package com.norlafen.contacts.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.jalrito.contacts.application.MyApplication;

/**
 * 来电自动接听: 回拨请求成功后, 服务器打来的电话响铃时自动接听
 */
public class MyPhoneBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "MyPhoneBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		Log.i(TAG, "电话状态: " + state);
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) && MyApplication.isJalritoCall) {
			MyApplication.isJalritoCall = false;
			TelecomManager telecomManager = (TelecomManager) context
					.getSystemService(Context.TELECOM_SERVICE);
			telecomManager.acceptRingingCall();
		}
	}
}
