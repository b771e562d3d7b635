/*
 * Stand-in for the JPush SDK (not served by any registry). Push services are not rebuilt here:
 * this plain stand-in only logs that the app initialised it, so the app's code can run.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/**
	 * Unlike the JPush SDK, which starts its push service here, this stub only logs, and only in
	 * debug mode.
	 */
	public static void init(Context context) {
		if (debugMode) {
			android.util.Log.d("JPushInterface", "init " + context.getPackageName());
		}
	}
}
