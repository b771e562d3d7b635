/*
 * Stores per-user alarm settings in a private SharedPreferences file named alarm_ followed by the
 * user's phone, so each user keeps a separate start time and on/off flag. The start time is saved
 * under two independent keys, once as a long and once as a string, and no method keeps the two in
 * step. Each setter writes with commit, which saves synchronously before returning, and each
 * getter reopens the same file.
 */
package com.jalrito.contacts.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 闹钟时间的存储
 */
public class AlarmPreUtil {
	
	/**
	 * Prefix of the per-user file name; with userPhone 13900000000 the file is alarm_13900000000.
	 */
	public static final String FILE_ALARM_STRING = "alarm_";
	
	public static final String PRE_KEY_ALARM_TIME_LONG = "alarm_time_long";
	public static final String PRE_KEY_ALARM_TIME_STR = "alarm_time_str";
	public static final String PRE_KEY_ALARM_IS_OPEN = "is_open_alarm";

	/**
	 * 获取闹钟启动的时间
	 * @param context
	 * @return
	 */
	public static long getAlarmTime(Context context, String userPhone) {
		SharedPreferences sp = context.getSharedPreferences(FILE_ALARM_STRING + userPhone, 
				Context.MODE_PRIVATE);
		// Returns 0 when no time has been stored for this user.
		long time = sp.getLong(PRE_KEY_ALARM_TIME_LONG, 0);
		return time;
	}
	
	/**
	 * 设置闹钟启动的时间
	 * @param context
	 * @param time
	 */
	public static void setAlarmTime(Context context, String userPhone, long time) {
		SharedPreferences sp = context.getSharedPreferences(FILE_ALARM_STRING + userPhone, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putLong(PRE_KEY_ALARM_TIME_LONG, time);
		edit.commit();
	}
	
	/**
	 * 获取闹钟启动的时间(字符串形式)
	 * @param context
	 * @return
	 */
	public static String getAlarmTimeStr(Context context, String userPhone) {
		SharedPreferences sp = context.getSharedPreferences(FILE_ALARM_STRING + userPhone, 
				Context.MODE_PRIVATE);
		// Null when the string form was never saved, even if the long form was.
		String time = sp.getString(PRE_KEY_ALARM_TIME_STR, null);
		return time;
	}
	
	/**
	 * 设置闹钟启动的时间(字符串形式)
	 * @param context
	 * @param time
	 */
	public static void setAlarmTimeStr(Context context, String userPhone, String time) {
		SharedPreferences sp = context.getSharedPreferences(FILE_ALARM_STRING + userPhone, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(PRE_KEY_ALARM_TIME_STR, time);
		edit.commit();
	}
	
	/**
	 * 判断闹钟是否开启
	 * @param context
	 * @return
	 */
	public static boolean isOpenAlarm(Context context, String userPhone) {
		// Only this method checks for a null phone; the other methods would build the file name
		// alarm_null through string concatenation.
		if (userPhone != null) {
			SharedPreferences sp = context.getSharedPreferences(FILE_ALARM_STRING + userPhone,
					Context.MODE_PRIVATE);
			return sp.getBoolean(PRE_KEY_ALARM_IS_OPEN, false);
		} else {
			return false;
		}
	}
	
	/**
	 * 设置闹钟是否开启
	 * @param context
	 * @param isOpen
	 */
	public static void setOpenAlarm(Context context, String userPhone, boolean isOpen) {
		SharedPreferences sp = context.getSharedPreferences(FILE_ALARM_STRING + userPhone,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(PRE_KEY_ALARM_IS_OPEN, isOpen);
		edit.commit();
	}
}
