/*
 * Follows a missed call from the call log tab into its details screen, requests a callback from
 * there, and checks the waiting screen. Phone-state broadcasts then show how
 * MyApplication.isJalritoCall behaves: it is set while the service's call is awaited, an idle
 * state leaves it set, and a ringing state clears it. Finally the waiting screen's end button
 * closes that screen.
 */
package com.jalrito.contacts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrito.contacts.FakeProviders;
import com.jalrito.contacts.MainTabs;
import com.jalrito.contacts.R;
import com.jalrito.contacts.StandIn;
import com.jalrito.contacts.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J12: a call log row's details (HomeCheckPerson), a callback call from there, and the waiting
 * screen (InComingCallActivity) while MyPhoneBroadcastReceiver answers the service's call.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCheckPersonTest {

	private static final String ME = "13800013001";

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void phoneState(String state) {
		// Sends the system phone-state broadcast with the given state, then runs the main looper
		// so registered receivers have handled it before the caller checks the flag.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void detailsFromCallLog_callBackWaitsAndTheServiceCallIsAnswered() throws Exception {
		FakeProviders.contacts().addContact("张三", "ZHANG 张 SAN 三", "13800138000");
		FakeProviders.callLog().addCall("13800138000", Calls.MISSED_TYPE, System.currentTimeMillis() - 60000);
		HomeDialActivity dial = MainTabs.currentTab(MainTabs.start(ME, 0), HomeDialActivity.class);
		StandIn.admin("balance?phone=" + ME + "&fen=50");
		shadowOf(Looper.getMainLooper()).idle();

		// a long press on the row opens its bar: direct call, SMS, details
		ListView list = (ListView) dial.findViewById(R.id.call_log_list);
		// getView without a convertView builds the row afresh, which is why the row is fetched
		// again after the long press to see the bar it opened.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.left_id).performLongClick();
		row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.dial_item_list_bottom_layout).getVisibility());
		row.findViewById(R.id.dial_item_list_bottom_tv_content).performClick();
		HomeCheckPerson details = Robolectric
				.buildActivity(HomeCheckPerson.class, MainTabs.next(dial, HomeCheckPerson.class)).setup().get();
		// The details screen shows the contact's name, the number, and the place and carrier found
		// for that number.
		assertEquals("张三 13800138000 北京 移动", text(details, R.id.check_phonename) + " "
				+ text(details, R.id.check_phonenumber) + " " + text(details, R.id.check_adderss));
		// The number belongs to a saved contact, so the action is labelled for editing that
		// contact.
		assertEquals("编辑联系人", text(details, R.id.add_person_move));

		details.findViewById(R.id.check_person_call).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popuwindow_bottom_item_btn_callxz).performClick();
		// The callback request completes asynchronously, and the waiting screen is only started
		// once it has.
		StandIn.waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
		InComingCallActivity waiting = Robolectric.buildActivity(InComingCallActivity.class,
				MainTabs.next(details, InComingCallActivity.class)).setup().get();
		assertEquals("13800138000 张三", text(waiting, R.id.in_coming_phone) + " " + text(waiting, R.id.in_Coming_Name));

		// the service's call rings and is answered once; other states leave it
		assertTrue(MyApplication.isJalritoCall);
		// Idle leaves the flag set; only the ringing of the service's call clears it, and only
		// once.
		phoneState(TelephonyManager.EXTRA_STATE_IDLE);
		assertTrue(MyApplication.isJalritoCall);
		phoneState(TelephonyManager.EXTRA_STATE_RINGING);
		assertFalse(MyApplication.isJalritoCall);

		waiting.findViewById(R.id.comingcall_endphone).performClick();
		assertTrue(waiting.isFinishing());
	}
}
