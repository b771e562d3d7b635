/*
 * Tests the SMS settings and NewSmsService's reaction to a new message. The @Before method gives
 * the device a playable notification sound and a nonzero ring volume, and records every
 * MediaPlayer created, so a sound can be checked. startedBy sends a broadcast, finds the
 * NewSmsService start that MyBroadcast requested among the recorded service starts, and runs it.
 * smsReceived builds the raw PDU intent, and receive delivers it and runs the main looper so the
 * service's handling completes before the checks.
 */
package com.jalrito.contacts.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.CheckBox;

import com.jalrito.contacts.FakeProviders;
import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.view.HomeSet;
import com.jalrito.contacts.view.HomeSetSms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** J19: the SMS settings (HomeSetSms) and what NewSmsService, kept running by MyBroadcast, does on a new SMS. */
@RunWith(RobolectricTestRunner.class)
public class NewSmsServiceTest {

	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	/**
	 * Filled by the create listener; still empty means no sound was ever started.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void phone() {
		// a notification sound that plays, at a volume above zero
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	/** Sends the broadcast; MyBroadcast, the manifest's receiver, must start the service: it is run here. */
	private void startedBy(Intent broadcast) {
		app.sendBroadcast(broadcast);
		shadowOf(Looper.getMainLooper()).idle();
		// The same broadcast may start other services; they are skipped until NewSmsService's
		// start intent or null.
		Intent start = shadowOf(app).getNextStartedService();
		while (start != null && !start.getComponent().getClassName().equals(NewSmsService.class.getName())) {
			start = shadowOf(app).getNextStartedService();
		}
		assertNotNull(start);
		// Flags 0 and start id 1, as for the first start of a service.
		Robolectric.buildService(NewSmsService.class, start).create().startCommand(0, 1);
	}

	/** SMS_RECEIVED as the radio sends it: one GSM deliver PDU, text in UCS-2. */
	private static Intent smsReceived(String from, String text) throws Exception {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// The address length byte counts digits, not bytes: 11 for an eleven-digit number.
		pdu.write(new byte[] { 0, 0x04, (byte) from.length(), (byte) 0x81 });
		// An odd digit count is padded with F to fill the last byte.
		String digits = from.length() % 2 == 1 ? from + "F" : from;
		for (int i = 0; i < digits.length(); i += 2) {
			// Each pair is written with its digits swapped: "13" becomes the byte 0x31.
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		// The coding byte here selects UCS-2, which is why the body below is UTF-16BE.
		pdu.write(new byte[] { 0, 0x08, 0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x23 });
		byte[] body = text.getBytes("UTF-16BE");
		// The length is in bytes: "晚上见" is 3 characters, so 6; write keeps only the low 8 bits.
		pdu.write(body.length);
		pdu.write(body);
		// SMS_RECEIVED carries its PDUs as an Object[] of byte arrays under "pdus".
		return new Intent(NewSmsService.ACTION_SMS_RECEIVED).putExtra("pdus", new Object[] { pdu.toByteArray() });
	}

	private void receive(Intent sms) {
		app.sendBroadcast(sms);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	private boolean vibrating() {
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	@Test
	public void switchedOnInSettings_newSmsNotifiesVibratesRings() throws Exception {
		app.setCurrentPhoneNum("13800007201");
		FakeProviders.sms();
		FakeProviders.contacts().addContact("张三", "ZHANG 张 SAN 三", "13800001111");
		HomeSet set = Robolectric.buildActivity(HomeSet.class).setup().get();
		set.findViewById(R.id.setting_sms).performClick();
		HomeSetSms settings = Robolectric.buildActivity(HomeSetSms.class,
				shadowOf(set).getNextStartedActivity()).setup().get();
		// Each click turns on one switch: popup tip, vibration and sound, all off before.
		for (int id : new int[] { R.id.setting_lianxi_sms_tip, R.id.setting_lianxi_zhendong_tip,
				R.id.setting_lianxi_song_tip }) {
			((CheckBox) settings.findViewById(id)).performClick();
		}
		assertTrue(app.getSms_Tip() && app.getSms_Quake() && app.getSms_Song());

		// Boot completion is one broadcast that must start the service.
		startedBy(new Intent(Intent.ACTION_BOOT_COMPLETED));
		receive(smsReceived("13800001111", "晚上见"));
		// The sender is a saved contact, so the name replaces the number; the other test shows the
		// bare number.
		assertEquals("张三: 晚上见", ShadowToast.getTextOfLatestToast());
		Notification n = notifications().get(0);
		assertEquals("张三", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("晚上见", n.extras.getString(Notification.EXTRA_TEXT));
		assertTrue(vibrating());
		assertTrue(players.get(0).isPlaying());
	}

	/** Rules: switches off (the default) leave only the popup; a new SMS starts the service; the unread count follows the inbox. */
	@Test
	public void switchedOff_onlyPopup_unreadCounted() throws Exception {
		app.setCurrentPhoneNum("13800007202");
		FakeProviders.Sms sms = FakeProviders.sms();
		FakeProviders.contacts();
		// The SMS broadcast itself starts the service here; the same message is then sent again to
		// the running service.
		startedBy(smsReceived("13900002222", "你好"));
		receive(smsReceived("13900002222", "你好"));
		assertEquals("13900002222: 你好", ShadowToast.getTextOfLatestToast());
		assertTrue(notifications().isEmpty());
		assertFalse(vibrating());
		assertTrue(players.isEmpty());

		// A new unread inbox row; idling lets the change reach the app before the count is read.
		sms.addSms("13900002222", "你好", 1, System.currentTimeMillis());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, app.getNotSms_Count());
	}
}
