/*
 * Wraps android.util.Log. log writes at info level under a tag prefixed with "[train]" while
 * ENABLE_LOG is true. The level methods write only when Log.isLoggable allows that tag at that
 * level.
 */
package com.norlafen.contacts.async;

import android.util.Log;

public class LogUtils {

	private static final boolean ENABLE_LOG = true;

	/**
	 * This gives "LogUtils", the tag the one-argument overloads use.
	 */
	private static final String PKG_TAG = LogUtils.class.getSimpleName();
	
	public static void log(String tag, String msg) {
		if (ENABLE_LOG) {
			// For example, log("ImageSDCard", "x") logs "x" under the tag "[train]ImageSDCard".
			Log.i("[train]" + tag, msg);
		}
	}
	
	public static void debug(String msg) {
		debug(PKG_TAG, msg);
	}
	
	public static void debug(String tag, String msg) {
		if (Log.isLoggable(tag, Log.DEBUG))
			Log.d(tag, msg);
	}

	public static void info(String msg) {
		info(PKG_TAG, msg);
	}
	
	public static void info(String tag, String msg) {
		if (Log.isLoggable(tag, Log.INFO))
			Log.i(tag, msg);
	}

	public static void warn(String msg) {
		warn(PKG_TAG, msg);
	}
	
	public static void warn(String tag, String msg) {
		if (Log.isLoggable(tag, Log.WARN))
			Log.w(tag, msg);
	}

	public static void error(String msg) {
		error(PKG_TAG, msg);
	}
	
	public static void error(String tag, String msg) {
		if (Log.isLoggable(tag, Log.ERROR))
			Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable throwable) {
		if (Log.isLoggable(tag, Log.ERROR))
			Log.e(tag, msg, throwable);
	}
}
