package com.jalrito.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.service.MakeCallDao;
import com.jalrito.contacts.service.T9Service;
import com.jalrito.contacts.uitl.ShortCutUtil;
import com.jalrito.contacts.view.DialContactSearchActivity2;
import com.jalrito.contacts.view.HomeLanch;
import com.jalrito.contacts.view.HomeLogin;
import com.jalrito.contacts.view.HomeTabHostAcitivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper (tabs): the app's start for a signed-in user, from the launcher up to the main tab
 * host, and the tabs' screens started as the tab host starts them (Robolectric's TabHost starts none).
 */
public final class MainTabs {

	private MainTabs() {
	}

	/** Signs in (password secret1), then starts the app from the launcher: splash, login, tab host. */
	public static HomeTabHostAcitivity start(String phone, int shortFlag) throws Exception {
		// the statics of the screens as a new process has them
		DialContactSearchActivity2.sBuilder.setLength(0);
		DialContactSearchActivity2.home_dial_key_bord_word = "";
		MakeCallDao.isCalling = false;
		MyApplication.isOpens = false;
		MyApplication.isJalritoCall = false;
		StandIn.signedIn(phone, "secret1");
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// not the first run: the splash goes on to the login at once
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(HomeLanch.VERSION_STRING,
				app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode).commit();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// 0 means a plain launch with no shortcut extra.
		if (shortFlag != 0) {
			launch.putExtra(ShortCutUtil.SHORT_FLAG_KEY, shortFlag);
		}
		Activity splash = Robolectric.buildActivity(HomeLanch.class, launch).setup().get();
		// The login is only created. The activity it starts is read right after, so it must start
		// the tab host during creation.
		Activity login = Robolectric.buildActivity(HomeLogin.class, next(splash, HomeLogin.class)).create().get();
		return Robolectric.buildActivity(HomeTabHostAcitivity.class, next(login, HomeTabHostAcitivity.class))
				.setup().get();
	}

	/** The screen of the host's current tab, started as the tab host starts it. */
	public static <T extends Activity> T currentTab(HomeTabHostAcitivity host, Class<T> type) {
		// setup runs create, start and resume, as for a tab on show.
		return tab(host, type).setup().get();
	}

	/** The current tab's screen, not yet created (the tab host pauses and resumes it as tabs change). */
	public static <T extends Activity> ActivityController<T> tab(HomeTabHostAcitivity host, Class<T> type) {
		// The assertion fails when the current tab shows another screen.
		Intent intent = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent);
	}

	/** Runs the T9 index service the app starts (MyApplication) until the contacts are indexed. */
	public static void indexContacts() throws InterruptedException {
		final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Cleared first so the wait sees the list the service builds, not one left from an earlier
		// run.
		app.setContactBeanList(null);
		// The service is only created, and the wait polls until the list is set.
		Robolectric.buildService(T9Service.class).create();
		StandIn.waitFor(() -> app.getContactBeanList() != null);
	}

	/** The activity the given one started next; it must be of the given class. */
	public static Intent next(Activity from, Class<?> type) {
		// Robolectric hands out each started intent once, so a second call gives the one after it.
		// With none started, the intent is null and getComponent throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
