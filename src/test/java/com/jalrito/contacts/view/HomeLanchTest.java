/*
 * Follows the start from the launcher. HomeLanch is built from the package's launcher intent and
 * is expected to add a push tag and broadcast a shortcut install at once. After a delay it starts
 * LanchGuide, whose last page starts HomeLogin. The main looper is advanced by hand because the
 * delayed start runs on it. A second launch in the same test, after the first run, is expected to
 * go straight to HomeLogin without the delay, and the extra "short_flag" is expected to reach
 * MyApplication.
 */
package com.jalrito.contacts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.android.pushservice.PushManager;
import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** J1: the start from the launcher, splash -> guide (first run) -> login. */
@RunWith(RobolectricTestRunner.class)
public class HomeLanchTest {

	private static Activity launch(Intent intent) {
		return Robolectric.buildActivity(HomeLanch.class, intent).setup().get();
	}

	private static Intent launcherIntent() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// The intent a launcher would send, so HomeLanch sees the same action and categories as on
		// a real start.
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	@Test
	public void firstRunShowsGuideThenLogin_laterRunGoesStraightToLogin() {
		Activity splash = launch(launcherIntent());
		assertTrue(PushManager.getTags().contains(splash.getString(R.string.push_baidu_tag_jalrito)));
		// Only the first broadcast is checked, and it must be the shortcut install.
		Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		// Nothing has started yet, because the next screen waits for the delay.
		assertNull(shadowOf(splash).getNextStartedActivity());

		// Three seconds of main-looper time is enough for the delayed start to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent guideIntent = shadowOf(splash).getNextStartedActivity();
		assertEquals(LanchGuide.class.getName(), guideIntent.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		LanchGuide guide = Robolectric.buildActivity(LanchGuide.class, guideIntent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.lanch_guide_viewpager);
		// Four pages, with the start button on the last one, index 3.
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		// Idling lets the pager lay out the selected page before its button is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		View start = pager.findViewById(R.id.lanch_guide_item_button);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		Intent loginIntent = shadowOf(guide).getNextStartedActivity();
		assertEquals(HomeLogin.class.getName(), loginIntent.getComponent().getClassName());
		assertTrue(guide.isFinishing());

		Activity login = Robolectric.buildActivity(HomeLogin.class, loginIntent).setup().get();
		assertTrue(login.findViewById(R.id.login).isShown());

		// No looper time passes here, yet the login intent has already started, so the later run
		// skips the delay.
		Activity again = launch(launcherIntent());
		assertEquals(HomeLogin.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void shortcutStartSetsFlag() {
		Activity splash = launch(launcherIntent().putExtra("short_flag", 2));
		// The "short_flag" extra is copied onto the application's lanchShortFlag.
		assertEquals(2, ((MyApplication) splash.getApplication()).lanchShortFlag);
	}
}
