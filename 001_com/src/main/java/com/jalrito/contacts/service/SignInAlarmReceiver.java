/*
 * Turns each sign-in reminder broadcast into a start or stop call on AlarmUtil, passing one shared
 * Handler and Runnable; the Runnable shows the reminder dialog and hands itself back to AlarmUtil.
 */
package com.jalrito.contacts.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.uitl.AlarmUtil;
import com.jalrito.contacts.view.SignInAlarmDialogActivity;

/**
 * 签到提醒: 接收签到界面发出的 action.jalrito.sign (alarm_param 0 开启, 1 关闭),
 * 用 AlarmUtil 按保存的提醒时间定时; 到时弹出 SignInAlarmDialogActivity, 并定到第二天同一时刻。
 * 每次广播都会新建接收者, 所以定时用的 Handler 和 Runnable 是静态的, 关闭时才能取消同一个。
 */
public class SignInAlarmReceiver extends BroadcastReceiver {

	private static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Refreshed on each broadcast and read by the Runnable when it fires.
	 */
	private static Context appContext;
	private static String phoneNum;

	private static Runnable alarmRunnable = new Runnable() {

		@Override
		public void run() {
			Intent intent = new Intent(appContext, SignInAlarmDialogActivity.class);
			// Needed because the activity is started from the application context, not from an
			// activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent);
			AlarmUtil.repeatAlarmClock(appContext, handler, this, phoneNum);
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		appContext = context.getApplicationContext();
		phoneNum = ((MyApplication) appContext).getCurrentPhoneNum();
		// A missing extra gives -1, which matches neither branch, so the broadcast is ignored.
		int param = intent.getIntExtra(AlarmUtil.ACTION_INTENT_EXTR_KEY, -1);
		if (param == AlarmUtil.ACTION_INTENT_OPEN_ALARM) {
			AlarmUtil.startAlarmClock(appContext, handler, alarmRunnable, phoneNum);
		} else if (param == AlarmUtil.ACTION_INTENT_CLOSE_ALARM) {
			AlarmUtil.closeAlarmClock(appContext, handler, alarmRunnable, phoneNum);
		}
	}
}
