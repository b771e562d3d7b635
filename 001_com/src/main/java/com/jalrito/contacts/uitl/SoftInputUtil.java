/*
 * Keeps the system keyboard from appearing for the activity and for one input field, while the
 * field can still take focus.
 */
package com.jalrito.contacts.uitl;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * 输入框获得焦点时不弹出系统软键盘(使用应用自己的拨号键盘)
 */
public class SoftInputUtil {

	public static void hideSoftInputOnEditextFous(Activity activity, EditText editText) {
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		editText.setShowSoftInputOnFocus(false);
	}
}
