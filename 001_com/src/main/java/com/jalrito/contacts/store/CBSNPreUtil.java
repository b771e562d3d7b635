/*
 * Tracks, per user, which pushed items have already been handled, in a private SharedPreferences
 * file named cnsn_ plus the phone number. Each identifier is a key holding true, so the file acts
 * as a set: adding the same identifier twice leaves one entry, while removal and clearing drop
 * keys. getCBSNKeys reads back every key in the file.
 */
package com.jalrito.contacts.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * 连续推送动态的本地存储工具(防止同一个动态多次通知)
 */
public class CBSNPreUtil {
	// 连续推送的文件名称前缀
	public static final String CBSN_PREFIX = "cnsn_";
	
	/**
	 * 获取某个用户所有的连续推送动态的唯一标识
	 * 
	 * @param context
	 * @param phone
	 * @return
	 */
	public static Set<String> getCBSNKeys(Context context, String phone) {
		SharedPreferences sp = context.getSharedPreferences(CBSN_PREFIX + phone, 
				Context.MODE_PRIVATE);
		Map<String, ?> mapKey = sp.getAll();
		Set<String> keySet = null;
		// Stays null if getAll gives no map; otherwise every stored key is returned, whatever its
		// value.
		if (mapKey != null) {
			keySet = mapKey.keySet();
		}
		return keySet;
	}
	
	/**
	 * 添加连续推送动态的CBSN
	 * 
	 * @param context
	 * @param cbsn
	 */
	public static void addCBSNKey(Context context, String userPhone, String cbsn) {
		// A null identifier is ignored rather than stored as a key.
		if (cbsn != null) {
			SharedPreferences sp = context.getSharedPreferences(CBSN_PREFIX + userPhone, 
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean(cbsn, true);
			edit.commit();
		}
	}
	
	/**
	 * 删除连续推送的动态(已经显示了的)
	 * 
	 * @param context
	 * @param cbsn
	 */
	public static void deleteSuccessCBSN(Context context, String userPhone, String cbsn) {
		if (cbsn != null) {
			SharedPreferences sp = context.getSharedPreferences(CBSN_PREFIX + userPhone,
					Context.MODE_PRIVATE);
			// Checking first skips opening an editor and committing when the identifier is absent.
			boolean isContain = sp.contains(cbsn);
			if (isContain) {
				SharedPreferences.Editor edit = sp.edit();
				edit.remove(cbsn);
				edit.commit();
			}
		}
	}
	
	/**
	 * 清空某个用户连续推送动态的所有唯一标记
	 * @param userPhone
	 */
	public static void clearCBSN(Context context, String userPhone) {
		SharedPreferences sp = context.getSharedPreferences(CBSN_PREFIX + userPhone,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.clear();
		edit.commit();
	}
}
