/*
 * Starts an activity and copies each map entry into the intent as a string extra.
 */
package com.jalrito.contacts.uitl;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * 打开页面, map 中的每一项作为字符串参数传递
 */
public class BaseIntentUtil {

	public static void intentSysDefault(Activity activity, Class<?> classes, Map<String, String> paramMap) {
		Intent intent = new Intent(activity, classes);
		// A null map starts the activity with no extras.
		if (paramMap != null) {
			for (Map.Entry<String, String> entry : paramMap.entrySet()) {
				intent.putExtra(entry.getKey(), entry.getValue());
			}
		}
		activity.startActivity(intent);
	}
}
