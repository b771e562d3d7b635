/*
 * Static helpers that read this app's version code and name from the package manager, and the
 * screen size in pixels from the resources' display metrics.
 */
package com.android.zipingfang.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

/**
 * 设备与应用版本信息
 */
public class DeviceUtil {

	/**
	 * The package looked up is the app's own, so the checked NameNotFoundException is rethrown
	 * unchecked rather than declared on every caller.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 版本号 versionCode */
	public static int getPackageVersion(Context context) {
		return getPackageInfo(context).versionCode;
	}

	/** 版本名 versionName */
	public static String getPackageVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
}
