/*
 * Helpers for phone numbers and SIM state: checking a number's form, stripping prefixes, reading
 * the device's own line number, and probing dual-SIM readiness by reflection. getNativePhoneNumber
 * runs the line number through trimPrefixPhone; the other methods stand alone.
 */
package com.jalrito.contacts.uitl;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 电话管理工具类
 */
public class PhoneUtil {
	public static boolean checkMobilePhone(String phone) {
		if (phone == null || "".equals(phone))
			return false;
		int length = phone.length();
		Pattern p = Pattern.compile("");
		Matcher m = p.matcher(phone);
		// Null, empty and longer-than-11 inputs are rejected; otherwise the result is whether the
		// whole string matches the compiled pattern.
		return length > 11 ? false : m.matches();
	}

	public static String trimPrefixPhone(String phoneNum) {
		if (null != phoneNum) {
			// The steps run in order. After every space, every "+86" and every dash are gone, each
			// prefix is removed at most once: "+86 100-0000-0000" becomes "10000000000", and a
			// number starting 1795112593 loses both five-digit prefixes.
			phoneNum = phoneNum.replace(" ", "");
			phoneNum = phoneNum.replace("+86", "");
			phoneNum = phoneNum.replace("-", "");
			if (phoneNum.startsWith("86")) {
				phoneNum = phoneNum.substring(2);
			}

			if (phoneNum.startsWith("17951")) {
				phoneNum = phoneNum.substring(5);
			}

			if (phoneNum.startsWith("12593")) {
				phoneNum = phoneNum.substring(5);
			}

		}

		return phoneNum;
	}

	/**
	 * 获取手机号
	 * 
	 * @param context
	 * @return
	 */
	public static String getNativePhoneNumber(Context context) {
		TelephonyManager mTelephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number can return null when the SIM does not expose the number, and reading it
		// needs phone-state permission.
		String NativePhoneNumber = mTelephonyManager.getLine1Number();

		if (NativePhoneNumber != null) {
			NativePhoneNumber = trimPrefixPhone(NativePhoneNumber);
		}
		return NativePhoneNumber;
	}

	/**
	 * 取得双卡SIM卡状态
	 * 
	 * @return int 3:两个卡都就绪，1:仅卡1就绪，2:仅卡2就绪，0:都未就绪或不支持(Gemini)
	 */
	public static int checkSimState(TelephonyManager mTelephonyManager,
			Context context) {
		boolean phone1 = false, phone2 = false;

		if (mTelephonyManager != null) {
			try {
				// getSimStateGemini is not part of the standard TelephonyManager. Where it is
				// absent the lookup throws, the catch leaves both flags false and 0 is returned,
				// just as for a null manager.
				Method mGemini = TelephonyManager.class.getMethod(
						"getSimStateGemini", int.class);
				mGemini.invoke(mTelephonyManager, new Integer(0));
				mGemini.invoke(mTelephonyManager, new Integer(1));
				if (TelephonyManager.SIM_STATE_READY == ((Integer) mGemini
						.invoke(mTelephonyManager, 0)).intValue()) {
					phone1 = true;
				}
				if (TelephonyManager.SIM_STATE_READY == ((Integer) mGemini
						.invoke(mTelephonyManager, 1)).intValue()) {
					phone2 = true;
				}

			} catch (Exception e) {
			}
		}

		if (phone1 && phone2) {
			// 两个卡都就绪了
			return 3;
		} else if (phone1 && !phone2) {
			return 1;
		} else if (!phone1 && phone2) {
			return 2;
		}

		return 0;
	}

}
