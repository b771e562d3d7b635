/*
 * Finds where a phone number is registered by passing a data file path on external storage and the
 * number to a native lookup, then turning the returned bytes into text.
 */
package com.evtenor.callhelper;

import android.content.Context;
import android.os.Environment;

import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.store.PhoneNumLocalUtil;

import java.io.File;
import java.nio.charset.Charset;

/**
 * 号码归属地查询(本地库 NativeFunction)
 */
public class GetLocationByNumber {

	/**
	 * @param number 电话号码
	 * @return 归属地, 查不到时为null
	 */
	public static String getCallerInfo(String number, Context context) {
		// 归属地数据文件: sdcard/jalrito/local/phone_local (没有时本地库用库旁边的数据文件)
		File dataFile = new File(Environment.getExternalStorageDirectory(), MyApplication.STORGE_DIR + "/"
				+ PhoneNumLocalUtil.DB_PATH + "/" + PhoneNumLocalUtil.DB_NAME);
		byte[] location = NativeFunction.getLocationFromJni(dataFile.getAbsolutePath(), number);
		if (location == null) {
			return null;
		}
		// The native call hands back raw bytes, which are read here as UTF-8.
		return new String(location, Charset.forName("UTF-8"));
	}
}
