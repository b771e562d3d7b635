/*
 * Opens a URL through the system chooser, so the user picks the viewing app each time even when a
 * default app is set.
 */
package com.android.zipingfang.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 系统功能
 */
public class SystemUtil {

	/**
	 * 让用户选择浏览器打开 url
	 */
	public static void choiceBrowserToVisitUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(Intent.createChooser(intent, "选择浏览器"));
	}
}
