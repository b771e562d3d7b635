/*
 * Builds a Toast and shows it at once, where duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
package com.android.zipingfang.app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class Messager {

	public static void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}
}
