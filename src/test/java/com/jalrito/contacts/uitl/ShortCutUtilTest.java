/*
 * Builds a plain Robolectric activity, has ShortCutUtil add an SMS shortcut to it, and checks that
 * the shortcut launches the given HomeLanch class.
 */
package com.jalrito.contacts.uitl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalrito.contacts.R;
import com.jalrito.contacts.view.HomeLanch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShortCutUtilTest {

	@Test
	public void shortcutToOptions_pointsAtTheGivenActivity() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		ShortCutUtil.addShortcutToOptions(activity, R.string.home_sms_title, R.drawable.lanch_shor_sms,
				ShortCutUtil.FLAG_SMS, HomeLanch.class);
		// addShortcutToOptions leaves the shortcut as the activity's result intent, so the launch
		// intent is read back from it as the EXTRA_SHORTCUT_INTENT parcelable extra.
		Intent launch = shadowOf(activity).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(HomeLanch.class.getName(), launch.getComponent().getClassName());
	}
}
