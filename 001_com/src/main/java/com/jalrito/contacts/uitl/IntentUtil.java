/*
 * Places a call at once through ACTION_CALL, which needs the CALL_PHONE permission.
 */
package com.jalrito.contacts.uitl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 系统拨号
 */
public class IntentUtil {

	public static void callPhone(Activity activity, String phoneNum) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
		activity.startActivity(intent);
	}
}
