/*
 * Schedules a daily reminder as a delayed Handler post rather than a system alarm, reading and
 * writing the reminder time and on/off flag through AlarmPreUtil keyed by phone number.
 * startAlarmClock first clears any pending post and then posts the runnable for the delay until
 * the stored time. repeatAlarmClock moves the stored time one day forward and restarts, so calling
 * it after each firing keeps the reminder recurring.
 */
package com.jalrito.contacts.uitl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.jalrito.contacts.store.AlarmPreUtil;

public class AlarmUtil {
	
	/**
	 * 1 定时提醒Action string
	 */
	public static final String ACTION_ALARM_STRING = "action.jalrito.sign";
	/**
	 * 2 定时提醒Action Key
	 */
	public static final String ACTION_INTENT_EXTR_KEY = "alarm_param";
	
	/**
	 * 1 开启定时提醒
	 */
	public static final int ACTION_INTENT_OPEN_ALARM = 0;
	/**
	 * 2 关闭定时提醒
	 */
	public static final int ACTION_INTENT_CLOSE_ALARM = 1;
	/**
	 * 3 定时提醒时间
	 */
	public static final int ACTION_INTENT_ALARM_TIME = 3;
	/**
	 * 1天
	 */
	public static final long ONE_DAY_TIME = 24 * 60 * 60 * 1000L;
	
	private static void alarmClock(Context context, Handler handler, Runnable runnable, long alertTime) {
		long now = System.currentTimeMillis();
		long repeatTime = getRepeatTime(now, alertTime);
		handler.postDelayed(runnable, repeatTime);
	}
	
	public static void startAlarmClock(Context context, Handler handler, Runnable runnable, String phoneNum) {
		closeAlarmClock(context, handler, runnable, phoneNum);
		long alarmTime = AlarmPreUtil.getAlarmTime(context, phoneNum);
		// A stored time of zero or less means none is set, so the post stays cleared and the flag
		// stays off.
		if (alarmTime > 0) {
			alarmClock(context, handler, runnable, alarmTime);
			AlarmPreUtil.setOpenAlarm(context, phoneNum, true);
			System.out.println("AlarmUtil.startAlarmClock()");
		}
	}
	
	public static void closeAlarmClock(Context context, Handler handler, Runnable runnable ,String phoneNum) {
		handler.removeCallbacks(runnable);
		AlarmPreUtil.setOpenAlarm(context, phoneNum, false);
		System.out.println("AlarmUtil.closeAlarmClock()");
	}
	
	public static void repeatAlarmClock(Context context, Handler handler, Runnable runnable ,String phoneNum) {
		long alarmTime = AlarmPreUtil.getAlarmTime(context, phoneNum);
		AlarmPreUtil.setAlarmTime(context, phoneNum, alarmTime + ONE_DAY_TIME);
		startAlarmClock(context, handler, runnable, phoneNum);
	}
	
	/**
	 * Returns the milliseconds until alertTime, pushing a past time one day forward: with now at
	 * 10:00 and the alert at 09:00 the same day, it gives 23 hours. A time more than a day in the
	 * past still comes out negative.
	 */
	private static long getRepeatTime(long timeNow, long alertTime) {
		long timeChange = alertTime;
		// 4 如果设置的时间小于当前的时间，说明用户想定在第二天的同一时刻提醒，所以将时间间隔加一天
		if (timeChange < timeNow) {
			timeChange += ONE_DAY_TIME;
		}
		// 5.减法得出差值
		timeChange -= timeNow;
		return timeChange;
	}
	
	/**
	 * 取消定时提醒
	 * @param context
	 * @param cls
	 */
	private static void cancelAlarmClock(Context context,Class<?> cls) {
		Intent intent = new Intent(context, cls);
		intent.setAction(ACTION_ALARM_STRING);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(sender);
	}
}
