/*
 * Logs in through MainTabs, opens the settings screen and confirms the log-out dialog. It then
 * checks that the login screen is started, that both the settings screen and the tab host are
 * finishing, and that the application reports being logged out. A login screen built afterwards
 * starts nothing, which shows the saved login no longer carries the user past it.
 */
package com.jalrito.contacts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.jalrito.contacts.R;
import com.jalrito.contacts.MainTabs;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.ui.UnRegisterDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J7: log out from the settings, back to the login screen; the next start no longer goes on. */
@RunWith(RobolectricTestRunner.class)
public class HomeSetLogOutTest {

	@Test
	public void logOutClearsSavedLoginAndOpensLogin() throws Exception {
		HomeTabHostAcitivity tabs = MainTabs.start("13800007001", 0);
		HomeSet set = Robolectric.buildActivity(HomeSet.class).setup().get();
		set.findViewById(R.id.setting_zhuxiao).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof UnRegisterDialog && dialog.isShowing());
		dialog.findViewById(R.id.unregister_ok).performClick();
		assertEquals(HomeLogin.class.getName(),
				shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		assertTrue(set.isFinishing());
		// The tab host started by MainTabs must finish as well, not only the settings screen.
		assertTrue(tabs.isFinishing());
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertFalse(app.isLogin());

		HomeLogin login = Robolectric.buildActivity(HomeLogin.class).setup().get();
		// getNextStartedActivity returns null when the login screen started no activity during
		// setup.
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}
}
