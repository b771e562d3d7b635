/*
 * Lazily created singleton around one private preferences file.
 */
package com.jalrito.contacts.uitl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用级 SharedPreferences, 由 MyApplication 初始化
 */
public class PreferenceUtils {

	private static final String PRE_FILE = "jalrito_preferences";

	private static PreferenceUtils instance;

	private SharedPreferences preferences;

	public static synchronized PreferenceUtils getInstance() {
		if (instance == null) {
			instance = new PreferenceUtils();
		}
		return instance;
	}

	public void init(Context context) {
		preferences = context.getSharedPreferences(PRE_FILE, Context.MODE_PRIVATE);
	}

	/**
	 * init must have run first, because preferences is null until then. commit writes
	 * synchronously, and its result is ignored.
	 */
	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	/**
	 * Returns defValue when the key is not stored.
	 */
	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}
}
