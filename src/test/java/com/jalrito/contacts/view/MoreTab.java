package com.jalrito.contacts.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalrito.contacts.StandIn;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test helper (earn): the More tab as the main tab host opens it, and the screens started from a screen. */
final class MoreTab {

	private MoreTab() {
	}

	/** Signs the phone in (password secret1), opens the main tab host and taps its More tab. */
	static ActivityController<MoreActivity> open(String phone) throws Exception {
		StandIn.signedIn(phone, "secret1");
		HomeTabHostAcitivity host = Robolectric.buildActivity(HomeTabHostAcitivity.class).setup().get();
		// Tapping the indicator switches tabs; the intent is then read from the current spec, not
		// the tagged one.
		shadowOf(shadowOf(host.getTabHost()).getSpecByTag("更多")).getIndicatorAsView().performClick();
		Intent tab = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		// A controller, not the activity, so tests can drive the lifecycle afterwards.
		return Robolectric.buildActivity(MoreActivity.class, check(tab, MoreActivity.class)).setup();
	}

	/** The intent of the next activity the screen started; it must be of the given class. */
	static Intent started(Activity from, Class<?> type) {
		// Each call takes the started intent off the queue, so calls see the started screens in
		// order.
		return check(shadowOf(from).getNextStartedActivity(), type);
	}

	/** The next activity the screen started, built and shown. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, started(from, type)).setup().get();
	}

	/** The intent, checked to start the given class. */
	static Intent check(Intent intent, Class<?> type) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The stand-in's earn record of the phone: balance (fen), card, sign-in, invites, awards taken. */
	static JSONObject earn(String phone) throws Exception {
		return StandIn.admin("earn?phone=" + phone);
	}
}
