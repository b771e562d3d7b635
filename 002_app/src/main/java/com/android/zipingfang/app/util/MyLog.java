/*
 * Each method writes to the log only when LOGLEVEL is above its own level constant. The default of
 * 10 lets every level through, setLoglevel(5) silences e alone, and setLoglevel(1) silences all
 * five.
 */
package com.android.zipingfang.app.util;

import android.util.Log;

public class MyLog {
	private static int LOGLEVEL = 10;
	private static final int VERBOSE = 1;
	private static final int DEBUG = 2;
	private static final int INFO = 3;
	private static final int WARN = 4;
	private static final int ERROR = 5;
 
	public static void setLoglevel(int level){
		LOGLEVEL = level;
	}
 
	public static void v(String tag, String msg){
		if (LOGLEVEL > VERBOSE){
			Log.v(tag,msg);
		}
	}
	public static void d(String tag, String msg){
		if (LOGLEVEL > DEBUG){
			Log.d(tag,msg);
		}
	}
	public static void i(String tag, String msg){
		if (LOGLEVEL > INFO){
			Log.i(tag,msg);
		}
	}
	public static void w(String tag, String msg){
		if (LOGLEVEL > WARN){
			Log.w(tag,msg);
		}
	}
	public static void e(String tag, String msg){
		if (LOGLEVEL > ERROR){
			Log.e(tag,msg);
		}
	}
}
