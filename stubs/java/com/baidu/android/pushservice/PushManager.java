/*
 * Stand-in for the Baidu push SDK (not served by any registry). Push services are not rebuilt
 * here: this plain stand-in keeps the tags the app gives it, so its code can run.
 */
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PushManager {

	private static final Set<String> tags = new LinkedHashSet<String>();

	public static void startWork(Context context, int loginType, String key) {
		android.util.Log.d("PushManager", "startWork " + key);
	}

	public static void setTags(Context context, List<String> list) {
		tags.addAll(list);
	}

	public static void delTags(Context context, List<String> list) {
		tags.removeAll(list);
	}

	public static Set<String> getTags() {
		return tags;
	}
}
