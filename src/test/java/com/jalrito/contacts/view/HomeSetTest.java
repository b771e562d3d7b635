/*
 * Covers the settings hub reached from the dial tab: each row opens its screen, the about screen
 * shows the version, the shortcut prompt broadcasts launcher shortcuts, and the call switches
 * persist and change the dial pad. openFrom and click both press a view and return the intent it
 * started, so each screen is built from the intent the previous one actually sent. Both tests read
 * settings and the shortcut flag from the shared app field.
 */
package com.jalrito.contacts.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalrito.contacts.FakeProviders;
import com.jalrito.contacts.R;
import com.jalrito.contacts.StandIn;
import com.jalrito.contacts.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** J20: the settings hub and its screens, the launcher shortcuts, the call settings, about. */
@RunWith(RobolectricTestRunner.class)
public class HomeSetTest {

	/**
	 * Robolectric gives each test its own application, so this field is the same instance that the
	 * activities under test use.
	 */
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	/** The dial tab's settings button opens the settings. */
	private static HomeSet openFrom(Activity dial) {
		dial.findViewById(R.id.my_action_bar_imgbtn_right).performClick();
		return Robolectric.buildActivity(HomeSet.class, shadowOf(dial).getNextStartedActivity()).setup().get();
	}

	private static Intent click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void opensEachScreenAndAddsTheShortcuts() throws Exception {
		StandIn.signedIn("13800020001", "secret1");
		FakeProviders.callLog();
		HomeSet set = openFrom(Robolectric.buildActivity(HomeDialActivity.class).setup().get());
		int[] rows = { R.id.setting_update_password, R.id.setting_lianxiren, R.id.setting_sms,
				R.id.setting_tonghua, R.id.setting_update_phone };
		Class<?>[] screens = { HomeUpdatePassword.class, HomeSettingBackups.class, HomeSetSms.class,
				HomeSetCall.class, HomeSetUpdatePhone.class };
		// rows and screens are paired by index, so an entry added to one array needs its partner
		// at the same position in the other.
		for (int i = 0; i < rows.length; i++) {
			assertEquals(screens[i].getName(), click(set, rows[i]).getComponent().getClassName());
		}
		AboutJalriTo about = Robolectric.buildActivity(AboutJalriTo.class, click(set, R.id.setting_guanyu))
				.setup().get();
		assertEquals("版本号:1.0", ((TextView) about.findViewById(R.id.textview2)).getText().toString());

		set.findViewById(R.id.setting_kuaijie).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否在桌面创建信息,联系人,企业通讯录的快捷方式?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work posted by the button, so broadcasts sent from it
		// are recorded before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> made = new ArrayList<String>();
		// The loop runs over a copy of the recorded broadcasts, so anything sent while each
		// HomeLanch is created does not disturb it.
		for (Intent b : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(b.getAction())) {
				Intent shortcut = b.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
				assertEquals(HomeLanch.class.getName(), shortcut.getComponent().getClassName());
				// Creating HomeLanch from a shortcut's intent sets the application's
				// lanchShortFlag, which is read at once. Each shortcut's name is thus paired with
				// the flag its intent carries.
				Robolectric.buildActivity(HomeLanch.class, shortcut).create();
				made.add(b.getStringExtra(Intent.EXTRA_SHORTCUT_NAME) + "=" + app.lanchShortFlag);
			}
		}
		// The entries follow the broadcast order, carrying flags 1, 2 and 3.
		assertEquals("[联系人=1, 信息=2, 企业通讯录=3]", made.toString());
	}

	@Test
	public void callSwitchesAreSavedAndUsedByTheDialPad() throws Exception {
		StandIn.signedIn("13800020002", "secret1");
		FakeProviders.callLog();
		ActivityController<HomeDialActivity> dial = Robolectric.buildActivity(HomeDialActivity.class).setup();
		View pad = dial.get().findViewById(R.id.dial_layout_keyboard);
		assertEquals(View.VISIBLE, pad.getVisibility());
		HomeSet set = openFrom(dial.get());
		HomeSetCall call = Robolectric.buildActivity(HomeSetCall.class, click(set, R.id.setting_tonghua))
				.setup().get();
		assertTrue(((CheckBox) call.findViewById(R.id.setting_call_incomint_call)).isChecked());
		for (int id : new int[] { R.id.setting_call_zhankai_tip, R.id.setting_call_song_tip,
				R.id.setting_call_quake_tip, R.id.setting_call_incomint_call }) {
			// Each click flips one switch, and the application getters see the new value straight
			// away, with no separate save step.
			call.findViewById(id).performClick();
		}
		assertFalse(app.getKeybord_Open());
		assertTrue(app.getKeybord_Song() && app.getKeybord_Quake());
		assertFalse(MyApplication.getIncoming_calls()); // MakeCallDao then toasts instead of the waiting screen

		// Pausing and resuming makes the dial activity pick up the settings. The pad is then
		// hidden, matching the keyboard-open switch that is now off.
		dial.pause().resume();
		assertEquals(View.GONE, pad.getVisibility());
		dial.get().findViewById(R.id.dial_layout_keyboard_dialNum5).performClick();
		// spool is a private field of the dial activity, read by reflection. Key 5 must have
		// played the dtmf0 resource, and the 0,10,0,10 vibration pattern shows vibration is now
		// on.
		SoundPool pool = ReflectionHelpers.getField(dial.get(), "spool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.dtmf0));
		Vibrator vibrator = (Vibrator) dial.get().getSystemService(Context.VIBRATOR_SERVICE);
		assertArrayEquals(new long[] { 0, 10, 0, 10 }, shadowOf(vibrator).getPattern());

		// A fresh HomeSetCall, built without an intent, shows the changed values, so the switches
		// persist beyond the screen that set them.
		HomeSetCall again = Robolectric.buildActivity(HomeSetCall.class).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.setting_call_zhankai_tip)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.setting_call_quake_tip)).isChecked());
	}
}
