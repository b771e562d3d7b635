/*
 * Loads the phone-number-jni library at class load and exposes its byte-returning lookup.
 */
package com.evtenor.callhelper;

public class NativeFunction {
	static {
		System.loadLibrary("phone-number-jni");
	}

	//声明 native 方法
	public static native byte[] getLocationFromJni(String path, String phoneNumber);
}
